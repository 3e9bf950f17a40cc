/*
 * Fills JobActivity's two spinner fields from the source view, passing each view id, a field label
 * and the Spinner class to Utils.findRequiredViewAsType and assigning what it returns.
 */
package com.welnovel.deer.presentation.register.job;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class JobActivity_ViewBinding implements Unbinder {
  @UiThread
  public JobActivity_ViewBinding(JobActivity target, View source) {
    target.sp_industry = Utils.findRequiredViewAsType(source, R.id.sp_industry, "field 'sp_industry'", Spinner.class);
    target.sp_post = Utils.findRequiredViewAsType(source, R.id.sp_post, "field 'sp_post'", Spinner.class);
  }

  @Override
  public void unbind() {
  }
}
