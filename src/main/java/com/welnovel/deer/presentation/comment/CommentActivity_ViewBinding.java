/*
 * Fills the bound view fields of CommentActivity by finding each id in the given root view and
 * casting it to the field's type.
 */
package com.welnovel.deer.presentation.comment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import butterknife.internal.Utils;

public class CommentActivity_ViewBinding implements Unbinder {

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeRecyclerView.class);
        target.mImageWatcher = Utils.findRequiredViewAsType(source, R.id.iw, "field 'mImageWatcher'", ImageWatcher.class);
        target.mEmojiPanelView = Utils.findRequiredViewAsType(source,
                R.id.emojiView, "field 'mEmojiPanelView'", EmojiPanelView.class);
        target.btn_comment = Utils.findRequiredViewAsType(source,
                R.id.btn_comment, "field 'btn_comment'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
