/*
 * Fills HobbyActivity's public recycler view field by looking up its id in the source view;
 * Butterknife throws if that view is absent or of the wrong type.
 */
package com.welnovel.deer.presentation.register.hobby;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

/**
 * HobbyActivity 的ViewBind辅助类
 */
public class HobbyActivity_ViewBinding implements Unbinder {

    @UiThread
    public HobbyActivity_ViewBinding(HobbyActivity target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Empty, so the recycler view reference stays set.
     */
    @Override
    public void unbind() {
    }

}
