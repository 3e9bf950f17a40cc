/*
 * Assigns LookFragment's seven view fields from a.c calls on source, each given a view id, a field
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

import d.b.a;

public class LookFragment_ViewBinding implements Unbinder {
    @UiThread
    public LookFragment_ViewBinding(LookFragment target, View source) {
        // The three text views filled by showLookDetail are bound first.
        target.tv_username = a.c(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.tv_age = a.c(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_addr = a.c(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);

        // constGuide, icAdd, layoutAuth and layoutBg must be set before onViewCreated calls
        // showGuideIfNeeded, which reads them through the guide builders.
        target.constGuide=a.c(source,R.id.const_guide,"field 'constGuide'", ConstraintLayout.class);
        target.icAdd=a.c(source,R.id.ic_add,"field 'icAdd'", ImageView.class);
        target.layoutAuth=a.c(source,R.id.layout_auth,"field 'layoutAuth'",LinearLayout.class);
        target.layoutBg=a.c(source,R.id.layout_bg,"field 'layoutBg'",LinearLayout.class);
    }
}
