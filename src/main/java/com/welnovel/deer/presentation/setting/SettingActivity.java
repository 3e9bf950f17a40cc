/*
 * Settings: opens the person info, block list, feedback and notify screens.
 */
package com.welnovel.deer.presentation.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseActivity;

import app.Navigator;

/**
 * Settings screen that acts as the click listener for its own four rows and sends each row to a
 * different screen through Navigator.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent for this screen with no extras, so callers start it the same way
     * from any context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar tb = findViewById(R.id.tb);
        // The toolbar's navigation arrow behaves the same as the system back key.
        tb.setNavigationOnClickListener(v -> onBackPressed());
        // The ids registered here are exactly the four that onClick switches on; a row added to
        // the layout needs its id both here and in onClick.
        bindOnClickLister(this, R.id.tv_person_info, R.id.tv_black, R.id.tv_feedback, R.id.tv_notify);
    }

    @Override public void onClick(View v) {
        // Any other view id matches no case and the click is ignored.
        switch (v.getId()) {
            case R.id.tv_person_info:
                Navigator.openPersonInfo(this);
                break;
            case R.id.tv_black:
                Navigator.openBlack(this);
                break;
            case R.id.tv_feedback:
                Navigator.openFeedBack(this);
                break;
            case R.id.tv_notify:
                Navigator.openNotify(this);
                break;
        }
    }
}
