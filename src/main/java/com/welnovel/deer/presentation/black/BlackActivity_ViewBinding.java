/*
 * Looks up the toolbar and the swipe recycler view inside the source view and assigns them to the
 * activity's bound fields. Each lookup fails if the id is absent or the view has the wrong type.
 * unbind is empty, so the activity keeps these references after unbinding.
 */
package com.welnovel.deer.presentation.black;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BlackActivity_ViewBinding implements Unbinder {
  @UiThread
  public BlackActivity_ViewBinding(BlackActivity target, View source) {
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
