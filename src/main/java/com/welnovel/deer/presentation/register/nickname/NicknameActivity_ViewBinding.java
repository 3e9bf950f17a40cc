/*
 * Sets NicknameActivity's nickname EditText by passing its view id, a field label and the EditText
 * class to Utils.findRequiredViewAsType.
 */
package com.welnovel.deer.presentation.register.nickname;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class NicknameActivity_ViewBinding implements Unbinder {
  @UiThread
  public NicknameActivity_ViewBinding(NicknameActivity target, View source) {
    target.edt_nickname = Utils.findRequiredViewAsType(source, R.id.edt_nickname, "field 'edt_nickname'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
