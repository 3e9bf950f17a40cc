/*
 * Fills each view field of TagActivity from a root view, with one Utils.findRequiredViewAsType call per field given a
 * numeric id, a field description and the expected widget class. Only fields are assigned here; no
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

import com.welnovel.deer.ui.widget.TagGroup;

public class TagActivity_ViewBinding implements Unbinder {
  /**
   * Annotated for the UI thread. The target fields are public members of TagActivity, so the
   * binding writes them directly.
   */
  @UiThread
  public TagActivity_ViewBinding(TagActivity activity, View view) {
    activity.tb = Utils.findRequiredViewAsType(view, 2131297019, "field 'tb'", Toolbar.class);
    activity.mTagGroup = Utils.findRequiredViewAsType(view, 2131296978, "field 'mTagGroup'", TagGroup.class);
    activity.et_search = Utils.findRequiredViewAsType(view, 2131296520, "field 'et_search'", EditText.class);
    activity.ivActionClear = Utils.findRequiredViewAsType(view, 2131296609, "field 'ivActionClear'", ImageView.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, 2131297131, "field 'tv_title'", TextView.class);
    activity.mTagGroup2 = Utils.findRequiredViewAsType(view, 2131296979, "field 'mTagGroup2'", TagGroup.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
