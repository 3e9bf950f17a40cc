/*
 * Shows the user's gender, birth date, industry, profession and WeChat id, lets each row open an
 * editor, and sends the collected values back when the toolbar navigation icon is pressed.
 * createPresenter builds the presenter, and onResume starts it. The presenter reports back through
 * showUserInfo, showWeixinId and showResult. onCreate runs initView, which creates the shared
 * userInfo object; submitInfo fills it from the visible text, and showResult posts it on RxBus
 * once the update reports success. Row taps in onClick pass the row's current text and a mode
 * number to Navigator with request code 102.
 */
package com.welnovel.deer.presentation.person.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.Navigator;
import app.model.UserInfoRequest;
import app.rx.RxBus;
import app.util.ConstellationUtils;
import app.util.Logger;
import app.util.ToastHelper;
import user.info.UserInfoPresenter;
import user.info.UserInfoPresenterImpl;
import user.info.UserInfoView;

@SuppressLint("NonConstantResourceId")
public class PersonInfoActivity extends MvpLoaderActivity<UserInfoPresenter> implements
        UserInfoView, View.OnClickListener {

    /**
     * Builds an explicit intent with no extras; the screen gets its data from the presenter, not
     * from the intent.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        return intent;
    }

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.tv_sex)
    public TextView tv_sex;
    @BindView(R.id.tv_age)
    public TextView tv_age;
    @BindView(R.id.tv_industry)
    public TextView tv_industry;
    @BindView(R.id.tv_profession)
    public TextView tv_profession;
    @BindView(R.id.tv_wechat)
    public TextView tv_wechat;

    /**
     * Held as the concrete type; createPresenter assigns it and onPresenterLoaded may replace it.
     */
    public UserInfoPresenterImpl presenter;
    /**
     * Mode number of the editor opened last; the values 5, 6 and 7 match FLAG_UPDATE_AGE,
     * FLAG_UPDATE_WECHAT_NUM and FLAG_UPDATE_JOB in UpdateActivity.
     */
    public int updateType = 0;
    /**
     * Created in initView, refilled by every submitInfo call, and posted as-is by showResult on
     * success.
     */
    public UpdateUserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void showUserInfo(UserInfoDetail userInfoDetail) {
        // equals is called on the literal, so a null gender does not throw. "0" gets its own
        // label; "1", null and any other value all fall through to the same label as "1".
        if ("1".equals(userInfoDetail.gender)) {
            tv_sex.setText("男");
        } else {
            if ("0".equals(userInfoDetail.gender)) {
                tv_sex.setText("女");
            } else {
                //默认为男
                tv_sex.setText("男");
            }
        }

        // Writes the date as year/month/date, for example "1999/05/12". submitInfo and
        // UpdateActivity.setupByMode both split this text on '/' and read three parts, so the
        // format must stay.
        tv_age.setText(userInfoDetail.year + "/" + userInfoDetail.month + "/" + userInfoDetail.date);
        tv_industry.setText(userInfoDetail.industry);
        tv_profession.setText(userInfoDetail.profession);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() runs on every resume, so it also runs again when this screen returns to the
        // front after an editor opened from onClick.
        presenter.start();
    }

    public final void initView() {
        // The navigation icon submits the form instead of only closing the screen; the screen
        // closes only after showResult receives "success".
        tb.setNavigationOnClickListener(this::submitInfo);
        bindOnClickLister(this, R.id.layout_age, R.id.layout_job, R.id.layout_wechat);
        userInfo = new UpdateUserInfo();
    }


    @Override
    @NonNull
    public UserInfoPresenter createPresenter() {
        presenter = new UserInfoPresenterImpl();
        return presenter;
    }

    @Override
    public void onPresenterLoaded(UserInfoPresenter presenter) {
        // The cast accepts only a UserInfoPresenterImpl; any other implementation throws
        // ClassCastException.
        this.presenter = (UserInfoPresenterImpl) presenter;
    }

    @Override
    public void showResult(String result) {
        // "fail" shows a retry toast and keeps the screen open. "success" broadcasts and closes.
        // Any other string is shown to the user as it is.
        if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("更新失败，请重试！");
            return;
        } else if ("success".equals(result)) {
            RxBus.getInstance().post(new UserInfoRequest(userInfo));
            finish();
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showWeixinId(String weixinId) {
        tv_wechat.setText(weixinId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitInfo(View view) {
        if (tv_age.getText().toString().split("/").length < 3) { finish(); return; } // 资料未加载完时直接关闭
        // The WeChat id is trimmed before it is sent, so surrounding spaces in the text view never
        // reach the presenter.
        userInfo.weixinId = tv_wechat.getText().toString().trim();
        // The age text must have at least three '/'-separated parts; for "1999/05/12" the fields
        // become "1999", "05" and "12". With fewer parts the screen closed above without saving.
        userInfo.year = tv_age.getText().toString().split("/")[0];
        userInfo.month = tv_age.getText().toString().split("/")[1];
        userInfo.date = tv_age.getText().toString().split("/")[2];
        // parseInt turns "05" and "12" into 5 and 12 for the lookup; a non-numeric month or date
        // throws NumberFormatException before the presenter is called.
        userInfo.constellation = ConstellationUtils.getConstellationName(Integer.parseInt(userInfo.month),
                Integer.parseInt(userInfo.date));
        Logger.info("执行了");
        presenter.updateUserInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_age:
                updateType = 5;
                // Sends the age text unchanged in the year/month/date form that
                // UpdateActivity.setupByMode splits on '/'.
                Navigator.openUpdateForResult(this, 5, tv_age.getText().toString(), 102);
                break;
            case R.id.layout_job:
                updateType = 7;
                // Joins industry and profession as "industry;profession", the form
                // UpdateActivity.showProfessions splits on ';' to preselect both spinners.
                Navigator.openUpdateForResult(this,
                        7,
                        tv_industry.getText().toString() + ";" + tv_profession.getText().toString(), 102);
                break;
            case R.id.layout_wechat:
                updateType = 6;
                // An empty WeChat id is passed as "", so the editor sees empty content.
                if (TextUtils.isEmpty(tv_wechat.getText().toString())) {
                    Navigator.openUpdateForResult(this, updateType, "", 102);
                } else {
                    Navigator.openUpdateForResult(this, updateType, tv_wechat.getText().toString(), 102);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

}
