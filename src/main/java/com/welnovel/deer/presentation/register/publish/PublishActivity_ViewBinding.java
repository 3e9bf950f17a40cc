/*
 * Sets PublishActivity's four bound views, the photo image, photo tip, description field and
 * publish tip, by passing each view id, a field label and the expected class to Utils.findRequiredViewAsType and assigning
 * the result. The assigned fields are the ones the activity's click handling, watcher and picker
 * preview read.
 */
package com.welnovel.deer.presentation.register.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class PublishActivity_ViewBinding implements Unbinder {
  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", CircleImageView.class);
    target.tv_photo_tip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'tv_photo_tip'", TextView.class);
    target.edt_desc = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edt_desc'", EditText.class);
    target.tv_publish_tip = Utils.findRequiredViewAsType(source, R.id.tv_publish_tip, "field 'tv_publish_tip'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
