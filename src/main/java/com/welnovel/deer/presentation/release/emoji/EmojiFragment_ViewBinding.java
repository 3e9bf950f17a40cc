/*
 * Copies the emojicons FrameLayout from the source view into the fragment. findRequiredViewAsType
 * throws if that id is absent or of another type. unbind resets nothing.
 */
package com.welnovel.deer.presentation.release.emoji;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class EmojiFragment_ViewBinding implements Unbinder {
    @UiThread
    public EmojiFragment_ViewBinding(EmojiFragment target, View source) {
        target.emojicons = Utils.findRequiredViewAsType(source, R.id.emojicons, "field 'emojicons'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
