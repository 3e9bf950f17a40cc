/*
 * Fills each view field of TopicActivity, the RecyclerView included, from a root view. Each field
 * takes one Utils.findRequiredViewAsType call given a numeric id, a field description and the expected widget class.
 * Listeners and the adapter are left for the activity to set up.
 */
package com.welnovel.deer.presentation.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.ui.widget.TagGroup;

public class TopicActivity_ViewBinding implements Unbinder {
  /**
   * Annotated for the UI thread. The target fields are public members of TopicActivity, so they
   * are written directly, in the same pattern as the tag screen's binding.
   */
  @UiThread
  public TopicActivity_ViewBinding(TopicActivity activity, View view) {
    activity.tb = Utils.findRequiredViewAsType(view, 2131297019, "field 'tb'", Toolbar.class);
    activity.et_search = Utils.findRequiredViewAsType(view, 2131296520, "field 'et_search'", EditText.class);
    activity.ivActionClear = Utils.findRequiredViewAsType(view, 2131296609, "field 'ivActionClear'", ImageView.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, 2131297131, "field 'tv_title'", TextView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(view, 2131296843, "field 'recyclerView'", RecyclerView.class);
    activity.mTagGroup2 = Utils.findRequiredViewAsType(view, 2131296979, "field 'mTagGroup2'", TagGroup.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
