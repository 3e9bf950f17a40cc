/*
 * Finds the toolbar and the swipe list by id inside the given root view and assigns them to the
 * activity's tb and recyclerView fields. A missing view, or one of the wrong type, fails with an
 * error that names the field. unbind clears nothing.
 */
package com.welnovel.deer.presentation.interactive;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class InteractiveActivity_ViewBinding implements Unbinder {

    @UiThread
    public InteractiveActivity_ViewBinding(InteractiveActivity target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'",
                Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
