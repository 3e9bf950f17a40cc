/*
 * Fills each view field of TopicActivity, the RecyclerView included, from a root view. Each field
 * takes one Utils.findRequiredViewAsType call given an id, a field description and the expected widget class.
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

import com.welnovel.deer.R;
import com.welnovel.deer.ui.widget.TagGroup;

public class TopicActivity_ViewBinding implements Unbinder {
  /**
   * Annotated for the UI thread. The target fields are public members of TopicActivity, so they
   * are written directly, in the same pattern as the tag screen's binding.
   */
  @UiThread
  public TopicActivity_ViewBinding(TopicActivity activity, View view) {
    activity.tb = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tb'", Toolbar.class);
    activity.et_search = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'et_search'", EditText.class);
    activity.ivActionClear = Utils.findRequiredViewAsType(view, R.id.ivActionClear, "field 'ivActionClear'", ImageView.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    activity.tagGroup = Utils.findRequiredViewAsType(view, R.id.mTagGroup2, "field 'tagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
