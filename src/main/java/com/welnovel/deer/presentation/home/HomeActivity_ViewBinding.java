/*
 * Assigns HomeActivity's two view fields from Utils.findRequiredViewAsType calls on source, each given a view id, a field
 * description and the expected class.
 */
package com.welnovel.deer.presentation.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        // HomeActivity.onCreate uses both fields right after super.onCreate, so this binding must
        // have run by then.
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
        target.mImageWatcher=Utils.findRequiredViewAsType(source,R.id.image_watcher,"field 'mImageWatcher'",ImageWatcher.class);
    }

    @Override
    public void unbind() {
    }
}
