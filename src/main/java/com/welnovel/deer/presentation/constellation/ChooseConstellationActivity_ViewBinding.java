/*
 * Finds the activity's toolbar, confirm button and list by id and assigns them to its fields,
 * failing if any view is missing or has the wrong type. unbind does nothing, so the fields keep
 * their views after unbinding.
 */
package com.welnovel.deer.presentation.constellation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class ChooseConstellationActivity_ViewBinding implements Unbinder {

    @UiThread
    public ChooseConstellationActivity_ViewBinding(ChooseConstellationActivity chooseConstellationActivity, View view) {
        // The quoted field name appears in the error raised when the view is missing.
        chooseConstellationActivity.tb = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tb'", Toolbar.class);
        chooseConstellationActivity.sure_choose = Utils.findRequiredViewAsType(view, R.id.sure_choose, "field 'sure_choose'", TextView.class);
        chooseConstellationActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
