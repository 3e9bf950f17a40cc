/*
 * Copies the GridView and the RecyclerView from the source view into the fragment's fields;
 * findRequiredViewAsType throws if either id is absent or of another type. unbind resets neither
 * field.
 */
package com.welnovel.deer.presentation.release.photo;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class PhotoFragment_ViewBinding implements Unbinder {
    @UiThread
    public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
        target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
