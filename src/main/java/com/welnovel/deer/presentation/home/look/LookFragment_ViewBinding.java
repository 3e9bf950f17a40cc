/*
 * Assigns LookFragment's seven view fields from Utils.findRequiredViewAsType calls on source, each given a view id, a field
 * description and the expected class.
 */
package com.welnovel.deer.presentation.home.look;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class LookFragment_ViewBinding implements Unbinder {
    @UiThread
    public LookFragment_ViewBinding(LookFragment target, View source) {
        // The three text views filled by showLookDetail are bound first.
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);

        // constGuide, icAdd, layoutAuth and layoutBg must be set before onViewCreated calls
        // showGuideIfNeeded, which reads them through the guide builders.
        target.constGuide=Utils.findRequiredViewAsType(source,R.id.const_guide,"field 'constGuide'", ConstraintLayout.class);
        target.icAdd=Utils.findRequiredViewAsType(source,R.id.ic_add,"field 'icAdd'", ImageView.class);
        target.layoutAuth=Utils.findRequiredViewAsType(source,R.id.layout_auth,"field 'layoutAuth'",LinearLayout.class);
        target.layoutBg=Utils.findRequiredViewAsType(source,R.id.layout_bg,"field 'layoutBg'",LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
