/*
 * Finds the toolbar, done button and grid in the inflated view and assigns them to the activity's
 * fields, failing if any is missing or of the wrong type.
 */
package com.welnovel.deer.presentation.common;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class ImageSelectActivity_ViewBinding implements Unbinder {
    @UiThread
    public ImageSelectActivity_ViewBinding(ImageSelectActivity activity, View rootView) {
        // Each lookup throws, naming the quoted field, when its id is absent.
        activity.tb = Utils.findRequiredViewAsType(rootView, R.id.tb, "field 'tb'", Toolbar.class);


        activity.selectImage = Utils.findRequiredViewAsType(rootView, R.id.select, "field 'selectImage'", TextView.class);

        activity.mGridView = Utils.findRequiredViewAsType(rootView, R.id.gridview, "field 'mGridView'", GridView.class);
    }

    @Override
    public void unbind() {
        // 不需要额外的清理
    }
}
