/*
 * Connects SendInfoActivity's annotated view fields to the views in its layout. The constructor
 * looks up each id in the source view and casts it to the declared type; findRequiredViewAsType
 * throws an exception naming the field when the id is missing or the view has another type.
 */
package com.welnovel.deer.presentation.home.news.send;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.welnovel.deer.R;

import butterknife.internal.Utils;

public class SendInfoActivity_ViewBinding implements Unbinder {
    @UiThread
    public SendInfoActivity_ViewBinding(SendInfoActivity target, View source) {
        // The quoted text only names the field in that exception's message.
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
        target.mBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mBottom'", LinearLayout.class);
        target.mEditTextContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEditTextContent'", EditText.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
        target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", AppCompatButton.class);
        target.btn_agree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'btn_agree'", AppCompatButton.class);
        target.btn_refuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btn_refuse'", AppCompatButton.class);
    }

    /**
     * Does nothing, so every field keeps pointing at its view.
     */
    @Override
    public void unbind() {
    }
}
