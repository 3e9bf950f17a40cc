/*
 * Looks up the toolbar and its title view inside the given source view and assigns them to the
 * activity's bound fields. findRequiredViewAsType fails if either id is absent or has another
 * type. unbind does nothing, so the fields keep their references.
 */
package com.welnovel.deer.presentation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
