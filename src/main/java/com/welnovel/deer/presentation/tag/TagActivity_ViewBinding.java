/*
 * Fills each view field of TagActivity from a root view, with one Utils.findRequiredViewAsType call per field given a
 * view id, a field description and the expected widget class. Only fields are assigned here; no
 * listeners are attached.
 */
package com.welnovel.deer.presentation.tag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.TagGroup;

public class TagActivity_ViewBinding implements Unbinder {
  /**
   * Annotated for the UI thread. The target fields are public members of TagActivity, so the
   * binding writes them directly.
   */
  @UiThread
  public TagActivity_ViewBinding(TagActivity activity, View view) {
    activity.tb = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tb'", Toolbar.class);
    activity.mTagGroup = Utils.findRequiredViewAsType(view, R.id.mTagGroup, "field 'mTagGroup'", TagGroup.class);
    activity.et_search = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'et_search'", EditText.class);
    activity.ivActionClear = Utils.findRequiredViewAsType(view, R.id.ivActionClear, "field 'ivActionClear'", ImageView.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    activity.recommendTagGroup = Utils.findRequiredViewAsType(view, R.id.mTagGroup2, "field 'recommendTagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
