/*
 * Fills AgeActivity's age tip, date text, constellation image and constellation text fields by
 * looking up their ids in the source view. Each lookup makes Butterknife throw if the view is
 * absent or of the wrong type.
 */
package com.welnovel.deer.presentation.register.age;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

/**
 * AgeActivity 的ViewBind辅助类
 */
public class AgeActivity_ViewBinding implements Unbinder {

    @UiThread
    public AgeActivity_ViewBinding(AgeActivity target, View source) {
        target.tvAgeTip = Utils.findRequiredViewAsType(source, R.id.tv_age_tip, "field 'tvAgeTip'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
        target.ivConstellation = Utils.findRequiredViewAsType(source, R.id.iv_constellation, "field 'ivConstellation'", ImageView.class);
        target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    }

    /**
     * Empty, so the bound view references stay set after unbind.
     */
    @Override
    public void unbind() {
    }

}
