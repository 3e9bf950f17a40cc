/*
 * Gender selection step of registration. onCreate takes the registration record from the launching
 * Intent. The user picks one of two radio buttons, and onCheckedChanged keeps them exclusive,
 * stores the choice in gender and recolors the labels. When next is tapped, onClick refuses to
 * continue while gender is still -1. Otherwise it writes the choice into the record and opens the
 * age step. newIntent builds that launching Intent under the "reg_user" key that onCreate reads.
 */
package com.welnovel.deer.presentation.register.sex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.Navigator;
import app.mvp.ContextView;
import app.release.mediapick.MediaPickContract;
import app.release.mediapick.MediaPickPresenter;
import app.util.ToastHelper;

/**
 * Description：性别选择页
 */
@SuppressLint("NonConstantResourceId")
public class SexActivity extends MvpLoaderActivity<MediaPickContract> implements ContextView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned by SexActivity_ViewBinding, which looks up the views with the matching ids; each
     * radio button is paired with the label beside it for recoloring.
     */
    @BindView(R.id.rbt_men)
    public RadioButton rbt_men;
    @BindView(R.id.rbt_women)
    public RadioButton rbt_women;
    @BindView(R.id.tv_men)
    public TextView tv_men;
    @BindView(R.id.tv_women)
    public TextView tv_women;

    // 1 = men, 0 = women, -1 = nothing selected
    public int gender = -1;

    /**
     * The new presenter is also stored in the inherited presenter field, not just returned.
     */
    @NonNull
    @Override
    public MediaPickContract createPresenter() {
        return presenter = new MediaPickPresenter();
    }

    /**
     * An empty StateListDrawable has no states to draw, so the stock radio circle disappears and
     * selection shows only through the label colors. Registering this listener is what makes a tap
     * update gender.
     */
    private void initViews() {
        initBaseViews();
        rbt_men.setButtonDrawable(new StateListDrawable());
        rbt_men.setOnCheckedChangeListener(this);
        rbt_women.setButtonDrawable(new StateListDrawable());
        rbt_women.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick later mutates this same record and passes it on to the next step.
        regUser = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
        initViews();

        // onClick ignores its view argument and relies on the next button being the only view
        // routed to it.
        bindOnClickLister(this, R.id.bt_next);

    }

    public UserRegInfo regUser;

    /**
     * Only a check acts. Setting both buttons keeps them exclusive; the resulting uncheck
     * re-enters here with isChecked false and is ignored. Example: tapping women while men is
     * checked unchecks men, sets gender to 0 and gives the women label the highlight color.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int ids = buttonView.getId();
            rbt_men.setChecked(ids == R.id.rbt_men);
            rbt_women.setChecked(ids == R.id.rbt_women);
            switch (ids) {
                // The checked button's label gets one color and the other label the second color,
                // so only the chosen label stands out.
                case R.id.rbt_men:
                    gender = 1;
                    tv_men.setTextColor(getResources().getColor(R.color.colorChecked));
                    tv_women.setTextColor(getResources().getColor(R.color.colorBasicText));
                    break;
                case R.id.rbt_women:
                    gender = 0;
                    tv_men.setTextColor(getResources().getColor(R.color.colorBasicText));
                    tv_women.setTextColor(getResources().getColor(R.color.colorChecked));
                    break;
                default:
                    gender = -1;
                    tv_men.setTextColor(getResources().getColor(R.color.colorBasicText));
                    tv_women.setTextColor(getResources().getColor(R.color.colorBasicText));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // -1 means neither button has been checked yet, so the user stays on this page.
        if (gender == -1) {
            ToastHelper.INSTANCE.showText("还未选择性别！");
            return;
        }
        // Stored as the string "1" or "0".
        regUser.gender = gender + "";
        onStepFinished();
        Navigator.openAge(this, regUser);

    }

    public static Intent newIntent(Context context, UserRegInfo regUser) {
        Intent intent = new Intent(context, SexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reg_user", regUser);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sex;
    }

    /**
     * Expects a MediaPickPresenter; any other MediaPickContract implementation fails the cast.
     */
    @Override
    public void onPresenterLoaded(MediaPickContract presenter) {
        this.presenter = (MediaPickPresenter) presenter;
        this.presenter.start();

    }
}
