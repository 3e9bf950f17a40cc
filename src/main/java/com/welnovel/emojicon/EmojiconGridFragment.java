/*
 * Fragment that shows one page of emoji labels in a GridView and forwards taps to its host. The
 * labels travel in the arguments Bundle and are read back when the view is created. At attach
 * time, both listener interfaces are resolved from the activity or the parent fragment. A tap on
 * the delete label goes to the delete listener, and any other non-empty label goes to the
 * selection listener.
 */
package com.welnovel.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import g.h.d.emoji.EmojiAdapter;
import g.h.d.emoji.LayoutIds;
import g.h.d.emoji.ViewIds;
import g.h.d.emoji.data.EmojiTable;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Replaced in onViewCreated by the array read from the arguments.
     */
    public String[] emojis;
    public EmojiconGridListener parentListener;

    public EmojiAdapter adapter;

    public OnEmojiconClickListener listener;

    public static EmojiconGridFragment newInstance(String[] emojis) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        fragment.setEmojis(emojis);
        return fragment;
    }

    public final void setEmojis(String[] emojis) {
        // The emojis are kept in the arguments Bundle too, so a grid the pager restores through the
        // default constructor still has them.
        this.emojis = emojis;
        Bundle args = new Bundle();
        args.putStringArray("emojis", emojis);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is looked up on the activity first, then on the parent fragment, and
        // independently of the other, so the two may come from different hosts. If neither host
        // has one, attaching throws.
        if (context instanceof OnEmojiconClickListener) {
            listener = ((OnEmojiconClickListener) context);
        } else if (getParentFragment() instanceof OnEmojiconClickListener) {
            listener = ((OnEmojiconClickListener) getParentFragment());
        } else {
            throw new IllegalArgumentException(context + "需要实现" + OnEmojiconClickListener.class.getSimpleName());
        }

        if (context instanceof EmojiconGridListener) {
            parentListener = ((EmojiconGridListener) context);
        } else if (getParentFragment() instanceof EmojiconGridListener) {
            parentListener = ((EmojiconGridListener) getParentFragment());
        } else {
            throw new IllegalArgumentException(context + "需要实现" + EmojiconGridListener.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.emojiconGrid, container, false);
    }

    @Override
    public void onDetach() {
        // With the selection listener cleared, onItemClick ignores taps after detach.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The cast assumes the adapter's items are strings.
            String emoji = (String) parent.getItemAtPosition(position);
            // The delete cell deletes backwards instead of inserting.
            if (EmojiTable.deleteLabel.equals(emoji)) {
                parentListener.onEmojiconDeleteClicked(view);
                return;
            }
            // Empty or null labels are ignored.
            if (!TextUtils.isEmpty(emoji)) {
                listener.onEmojiconSelected(emoji);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = view.findViewById(ViewIds.emojiGrid);
        // This uses the emojis set through newInstance, read back from the arguments.
        emojis = getArguments().getStringArray("emojis");
        adapter = new EmojiAdapter(getActivity(), emojis);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public interface OnEmojiconClickListener {
        /**
         * Receives the label of a tapped emoji cell.
         */
        void onEmojiconSelected(String emojicon);
    }

    public interface EmojiconGridListener {
        /**
         * Called with the tapped cell's view when the delete label is tapped.
         */
        void onEmojiconDeleteClicked(View v);
    }
}
