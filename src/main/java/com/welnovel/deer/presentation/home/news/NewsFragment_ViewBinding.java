/*
 * Binds NewsFragment's toolbar and swipe list by looking up their ids in the root view and casting
 * them. A missing view makes findRequiredViewAsType throw, naming the quoted field, and unbind
 * does nothing.
 */
package com.welnovel.deer.presentation.home.news;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.welnovel.deer.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import butterknife.internal.Utils;

public class NewsFragment_ViewBinding implements Unbinder {
    @UiThread
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
