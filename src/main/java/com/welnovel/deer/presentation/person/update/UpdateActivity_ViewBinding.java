/*
 * Connects UpdateActivity's annotated view fields to views found by id in the given root view. The
 * constructor looks up and assigns all thirteen fields once, before the activity touches them in
 * setupByMode or onClick. The activity then shows or hides these views by mode. Because every view
 * is looked up regardless of mode, the layout must contain all of them even though only one input
 * group is visible at a time.
 */
package com.welnovel.deer.presentation.person.update;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class UpdateActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup fails at once when the id is absent or the view has a different type, so a
     * layout change that drops or retypes any of these views breaks screen creation in every mode.
     * Direct assignment works because the target fields are public.
     */
    @UiThread
    public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.edt_nickname = Utils.findRequiredViewAsType(source, R.id.edt_nickname, "field 'edt_nickname'", EditText.class);
        target.edt_desc = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edt_desc'", EditText.class);
        target.layout_age = Utils.findRequiredViewAsType(source, R.id.layout_age, "field 'layout_age'", LinearLayout.class);
        target.tvAgeTip = Utils.findRequiredViewAsType(source, R.id.tv_age_tip, "field 'tvAgeTip'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
        target.ivConstellation = Utils.findRequiredViewAsType(source, R.id.iv_constellation, "field 'ivConstellation'", ImageView.class);
        target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
        target.edt_wechat_num = Utils.findRequiredViewAsType(source, R.id.edt_wechat_num, "field 'edt_wechat_num'", EditText.class);
        target.layout_job = Utils.findRequiredViewAsType(source, R.id.layout_job, "field 'layout_job'", LinearLayout.class);
        target.sp_industry = Utils.findRequiredViewAsType(source, R.id.sp_industry, "field 'sp_industry'", Spinner.class);
        target.sp_post = Utils.findRequiredViewAsType(source, R.id.sp_post, "field 'sp_post'", Spinner.class);
    }

    @Override
    public void unbind() {
        // Bound views are not cleared here.
    }
}
