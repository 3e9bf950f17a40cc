/*
 * Connects PersonInfoActivity's annotated view fields to views found by id in the given root view.
 * The constructor looks up and assigns each field once. unbind leaves the fields in place.
 */
package com.welnovel.deer.presentation.person.info;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class PersonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup fails at once if the id is absent or the view is not the requested type, so the
     * layout must contain all six views. The fields are public so this class can assign them
     * directly.
     */
    @UiThread
    public PersonInfoActivity_ViewBinding(PersonInfoActivity target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_industry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'tv_industry'", TextView.class);
        target.tv_profession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tv_profession'", TextView.class);
        target.tv_wechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tv_wechat'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are not cleared here.
    }
}
