/*
 * Fills RechargeActivity's public toolbar and recycler view fields by looking up their ids in the
 * given root view. unbind clears nothing, so both references stay set.
 */
package com.welnovel.deer.presentation.recharge;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class RechargeActivity_ViewBinding implements Unbinder {

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    // Butterknife throws here if the id is missing or the view has another type.
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
