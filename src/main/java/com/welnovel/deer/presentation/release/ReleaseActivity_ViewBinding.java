/*
 * Binding for ReleaseActivity: its constructor takes the activity and its root view and assigns
 * each view field from the matching layout id. For each field it passes Utils.findRequiredViewAsType the source view, the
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

import butterknife.internal.Utils;

public class ReleaseActivity_ViewBinding implements Unbinder {
    @UiThread
    public ReleaseActivity_ViewBinding(ReleaseActivity target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.btn_publish = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'btn_publish'", TextView.class);
        target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        target.edt_content = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EmojiconEditText.class);
        target.cb_isShowLoc = Utils.findRequiredViewAsType(source, R.id.cb_isShowLoc, "field 'cb_isShowLoc'", CheckBox.class);
        target.iv_update_loc = Utils.findRequiredViewAsType(source, R.id.iv_update_loc, "field 'iv_update_loc'", ImageView.class);
        target.txt_location = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txt_location'", TextView.class);
        target.iv_audio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
        target.iv_picture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
        target.iv_emoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'iv_emoji'", ImageView.class);
        target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
        target.cb_topic = Utils.findRequiredViewAsType(source, R.id.cb_topic, "field 'cb_topic'", CheckBox.class);
        target.cb_private = Utils.findRequiredViewAsType(source, R.id.cb_private, "field 'cb_private'", CheckBox.class);
        target.mTvTimeLengh = Utils.findRequiredViewAsType(source, R.id.mTvTimeLengh, "field 'mTvTimeLengh'", TextView.class);
        target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.mIvVoice, "field 'mIvVoice'", ImageView.class);
        target.mRlVoiceLayout = Utils.findRequiredViewAsType(source, R.id.mRlVoiceLayout, "field 'mRlVoiceLayout'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
