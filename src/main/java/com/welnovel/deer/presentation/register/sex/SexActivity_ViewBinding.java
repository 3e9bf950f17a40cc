/*
 * Binds SexActivity's views. The constructor finds the two radio buttons and their labels in the
 * given root view by id and assigns them to the activity's public fields.
 */
package com.welnovel.deer.presentation.register.sex;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class SexActivity_ViewBinding implements Unbinder {

    /**
     * This must run before SexActivity.initViews dereferences these fields. A missing id or a
     * wrong view type makes findRequiredViewAsType throw instead of leaving a field null.
     */
    @UiThread
    public SexActivity_ViewBinding(SexActivity target, View source) {
        target.rbt_men = Utils.findRequiredViewAsType(source, R.id.rbt_men, "field 'rbt_men'", RadioButton.class);
        target.tv_men = Utils.findRequiredViewAsType(source, R.id.tv_men, "field 'tv_men'", TextView.class);
        target.rbt_women = Utils.findRequiredViewAsType(source, R.id.rbt_women, "field 'rbt_women'", RadioButton.class);
        target.tv_women = Utils.findRequiredViewAsType(source, R.id.tv_women, "field 'tv_women'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
