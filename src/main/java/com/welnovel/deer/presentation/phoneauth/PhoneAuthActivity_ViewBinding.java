/*
 * Butter Knife binding that fills the five view fields of PhoneAuthActivity from a root view,
 * looking each one up by id.
 */
package com.welnovel.deer.presentation.phoneauth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class PhoneAuthActivity_ViewBinding implements Unbinder {

    @UiThread
    public PhoneAuthActivity_ViewBinding(PhoneAuthActivity target, View source) {

        // Each lookup throws if the id is missing or the view has another type, so the layout and
        // the field types must match.
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.edt_phone = Utils
            .findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'",
                EditText.class);
        target.edt_auth = Utils
            .findRequiredViewAsType(source, R.id.edt_auth, "field 'edt_auth'",
                EditText.class);
        target.txt_show_tip = Utils
            .findRequiredViewAsType(source, R.id.txt_show_tip, "field 'txt_show_tip'",
                TextView.class);
        target.btn_auth = Utils
            .findRequiredViewAsType(source, R.id.btn_auth, "field 'btn_auth'",
                Button.class);
    }

    /**
     * Releases nothing, so the fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }

}
