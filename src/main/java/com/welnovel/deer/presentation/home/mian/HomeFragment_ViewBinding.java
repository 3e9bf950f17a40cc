/*
 * Connects the views in the home layout to the HomeFragment fields by id, failing early when one
 * is missing, so the fragment can use them right after binding.
 */
package com.welnovel.deer.presentation.home.mian;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import com.welnovel.deer.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        // Throws, naming the quoted field, if the id is absent from source or the view is not of
        // the given class.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
        target.tb = Utils.findRequiredViewAsType(source, com.welnovel.deer.R.id.tb, "field 'tb'", Toolbar.class);
        target.topicRecyclerView = Utils.findRequiredViewAsType(source, com.welnovel.deer.R.id.recyclerView2, "field 'topicRecyclerView'", RecyclerView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, com.welnovel.deer.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mEmojiPanelView = Utils.findRequiredViewAsType(source, com.welnovel.deer.R.id.mEmojiPanelView, "field 'mEmojiPanelView'", EmojiPanelView.class);
    }

    /**
     * Nothing is released here; the fragment fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
