/*
 * Fills the view fields of NotifyActivity from a root view. The constructor assigns each field the
 * result of Utils.findRequiredViewAsType, given the source view, the view id, a description naming the field and the
 * field's class. unbind does nothing, so the fields keep their views; onDestroy clears only tb.
 */
package com.welnovel.deer.presentation.notify;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class NotifyActivity_ViewBinding implements Unbinder {
  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target, View source) {
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.checkBox_phone = Utils.findRequiredViewAsType(source, R.id.checkBox_phone ,"field 'checkBox_phone'", CheckBox.class);
    target.checkBox_info = Utils.findRequiredViewAsType(source, R.id.checkBox_info,"field 'checkBox_info'", CheckBox.class);
    target.checkBox_beep = Utils.findRequiredViewAsType(source, R.id.checkBox_beep,"field 'checkBox_beep'", CheckBox.class);
    target.checkBox_msg = Utils.findRequiredViewAsType(source, R.id.checkBox_msg,"field 'checkBox_msg'", CheckBox.class);
    target.tv_click_txt=Utils.findRequiredViewAsType(source, R.id.tv_click_txt,"field 'tv_click_txt'",TextView.class);
    target.checkBoxRecommend=Utils.findRequiredViewAsType(source,R.id.checkBox_recommend,"field 'checkBoxRecommend'",CheckBox.class);
    target.tv_click_user=Utils.findRequiredViewAsType(source, R.id.tv_click_user,"field 'tv_click_user'",TextView.class);
  }

  @Override
  public void unbind() {
  }
}
