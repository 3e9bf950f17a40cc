/*
 * Fills TopicResultActivity's toolbar, title, image viewer and list fields by looking up their ids
 * under the given root view. Each lookup fails with the quoted field name if the view is missing
 * or has the wrong type. The recyclerView bound here is the activity's list, not the dialog's type
 * grid, and unbind releases nothing.
 */
package com.welnovel.deer.presentation.topic.result;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.welnovel.deer.R;

public class TopicResultActivity_ViewBinding implements Unbinder  {
    @UiThread
    public TopicResultActivity_ViewBinding(TopicResultActivity topicResultActivity, View view) {
        topicResultActivity.tb = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tb'", Toolbar.class);
        topicResultActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        topicResultActivity.mImageWatcher = Utils.findRequiredViewAsType(view, R.id.mImageWatcher, "field 'mImageWatcher'", ImageWatcher.class);
        topicResultActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
