/*
 * Binding for ReleaseActivity: its constructor takes the activity and its root view and assigns
 * each view field from the matching layout id. For each field it passes a.c the source view, the
 * id, a label naming the field and the expected view class, and then stores the result in that
 * field.
 */
package com.welnovel.deer.presentation.release;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welnovel.deer.R;
import com.welnovel.emojicon.widget.EmojiconEditText;

import d.b.a;

public class ReleaseActivity_ViewBinding implements Unbinder {
    @UiThread
    public ReleaseActivity_ViewBinding(ReleaseActivity target, View source) {
        target.tb = a.c(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.btn_publish = a.c(source, R.id.btn_publish, "field 'btn_publish'", TextView.class);
        target.tv_topic = a.c(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        target.edt_content = a.c(source, R.id.edt_content, "field 'edt_content'", EmojiconEditText.class);
        target.cb_isShowLoc = a.c(source, R.id.cb_isShowLoc, "field 'cb_isShowLoc'", CheckBox.class);
        target.iv_update_loc = a.c(source, R.id.iv_update_loc, "field 'iv_update_loc'", ImageView.class);
        target.txt_location = a.c(source, R.id.txt_location, "field 'txt_location'", TextView.class);
        target.iv_audio = a.c(source, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
        target.iv_picture = a.c(source, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
        target.iv_emoji = a.c(source, R.id.iv_emoji, "field 'iv_emoji'", ImageView.class);
        target.iv_video = a.c(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
        target.cb_topic = a.c(source, R.id.cb_topic, "field 'cb_topic'", CheckBox.class);
        target.cb_private = a.c(source, R.id.cb_private, "field 'cb_private'", CheckBox.class);
        target.mTvTimeLengh = a.c(source, R.id.mTvTimeLengh, "field 'mTvTimeLengh'", TextView.class);
        target.mIvVoice = a.c(source, R.id.mIvVoice, "field 'mIvVoice'", ImageView.class);
        target.mRlVoiceLayout = a.c(source, R.id.mRlVoiceLayout, "field 'mRlVoiceLayout'", LinearLayout.class);
        target.recyclerView = a.c(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
