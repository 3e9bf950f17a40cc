/*
 * Fragment hosting a ViewPager with a single emoji grid page whose label list ends in a delete
 * cell. Once the view is inflated, it finds the pager and fills it through a state-saving fragment
 * adapter on the child fragment manager. Static helpers insert text into an EditText, or delete
 * backwards from it, through EmojiUtils.
 */
package com.welnovel.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import g.h.d.emoji.LayoutIds;
import g.h.d.emoji.ViewIds;
import g.h.d.emoji.data.EmojiTable;
import g.h.d.emoji.data.EmojiUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class EmojiconsFragment extends Fragment {

    public ViewPager viewPager;

    public static void backspace(EditText editText) {
        EmojiUtils.deleteLastChar(editText);
    }

    public static void input(EditText editText, String emojicon) {
        EmojiUtils.insertText(editText, emojicon);
    }

    public static EmojiconsFragment newInstance() {
        return new EmojiconsFragment();
    }

    public final void initViews(View view) {
        viewPager = view.findViewById(ViewIds.emojisPager);
    }

    public final void setupPager() {
        // setEmojis replaces the labels that newInstance stored. With N labels, the copy has N+1
        // slots, and index N is filled with the delete label.
        ArrayList<EmojiconGridFragment> emojiGridFragments = new ArrayList<>();
        EmojiconGridFragment grid = EmojiconGridFragment.newInstance(EmojiTable.emojiLabels);
        // The page ends with the delete cell.
        grid.setEmojis(Arrays.copyOf(EmojiTable.emojiLabels, EmojiTable.emojiLabels.length + 1));
        grid.emojis[EmojiTable.emojiLabels.length] = EmojiTable.deleteLabel;
        emojiGridFragments.add(grid);
        // The child fragment manager ties the grid pages to this fragment's lifecycle.
        viewPager.setAdapter(new EmojiconsPagerAdapter(getChildFragmentManager(), emojiGridFragments));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.emojicons, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // setupPager needs viewPager, so initViews must run first.
        setupPager();
    }

    public static class EmojiconsPagerAdapter extends FragmentStatePagerAdapter {

        public final ArrayList<EmojiconGridFragment> fragments;

        public EmojiconsPagerAdapter(FragmentManager fm, ArrayList<EmojiconGridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at the position. getCount is 0 when the list is null.
            return fragments.get(position);
        }
    }
}
