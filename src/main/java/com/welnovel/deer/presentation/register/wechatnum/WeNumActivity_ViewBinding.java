/*
 * Binds WeNumActivity's views: the ID input field and the tip label are looked up by id in the
 * root view and assigned to the activity's public fields.
 */
package com.welnovel.deer.presentation.register.wechatnum;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnovel.deer.R;

public class WeNumActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType throws if either id is missing or has the wrong view type.
     */
    @UiThread
    public WeNumActivity_ViewBinding(WeNumActivity target, View source) {
        target.edt_wechat_num = Utils.findRequiredViewAsType(source, R.id.edt_wechat_num, "field 'edt_wechat_num'", EditText.class);
        target.tv_we_tip = Utils.findRequiredViewAsType(source, R.id.tv_we_tip, "field 'tv_we_tip'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
