/*
 * Binds the four @BindView fields of RecordFragment by finding each id in the inflated view and
 * assigning it to the target field as the given type. A missing id or wrong type fails with the
 * quoted field name in the error. unbind does nothing, so the fields keep their views.
 */
package com.welnovel.deer.presentation.release.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class RecordFragment_ViewBinding implements Unbinder {
  @UiThread
  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    target.mIvRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'mIvRecord'", ImageView.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    target.mSoundLengthLayout = Utils.findRequiredViewAsType(source, R.id.sound_length_layout, "field 'mSoundLengthLayout'", LinearLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
