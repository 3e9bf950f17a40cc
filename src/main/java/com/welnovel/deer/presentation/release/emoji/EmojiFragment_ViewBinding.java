package com.welnovel.deer.presentation.release.emoji;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import d.b.a;

public class EmojiFragment_ViewBinding implements Unbinder {
    @UiThread
    public EmojiFragment_ViewBinding(EmojiFragment target, View source) {
        // Binds the container field from the root view; this must run before addEmojiconsFragment
        // uses the container.
        target.emojicons = a.c(source, 2131296510, "field 'emojicons'", FrameLayout.class);
    }
}
