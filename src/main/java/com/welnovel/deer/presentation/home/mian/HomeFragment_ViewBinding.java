package com.welnovel.deer.presentation.home.mian;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;

import d.b.a;

public class HomeFragment_ViewBinding implements Unbinder {

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        target.layout = a.c(source, R.id.layout, "field 'layout'", FrameLayout.class);
        target.tb = a.c(source, com.welnovel.deer.R.id.tb, "field 'tb'", Toolbar.class);
        target.recyclerView2 = a.c(source, com.welnovel.deer.R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
        target.recyclerView = a.c(source, com.welnovel.deer.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mEmojiPanelView = a.c(source, com.welnovel.deer.R.id.mEmojiPanelView, "field 'mEmojiPanelView'", EmojiPanelView.class);
    }
}
