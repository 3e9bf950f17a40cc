/*
 * WeChat ID entry step of registration. It reads the registration record from the "reg_user"
 * extra. When next is tapped, it validates the typed ID, stores it trimmed in the record and opens
 * the publish step. Checks run in order: empty text only shows a toast, while text rejected by
 * StringUtils.isValidUsername also shows tv_we_tip. Only text that passes both is saved.
 */
package com.welnovel.deer.presentation.register.wechatnum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import app.Navigator;
import app.mvp.ContextView;
import app.release.locate.LocateContract;
import app.release.locate.LocatePresenter;
import app.util.StringUtils;
import app.util.ToastHelper;

/**
 * Description：微信号输入页
 */

@SuppressLint("NonConstantResourceId")
public class WeNumActivity extends MvpLoaderActivity<LocateContract> implements ContextView, View.OnClickListener {
    @BindView(R.id.edt_wechat_num)
    public EditText edt_wechat_num;
    @BindView(R.id.tv_we_tip)
    public TextView tv_we_tip;

    @NonNull
    @Override
    public LocateContract createPresenter() {
        // The new presenter is kept in the inherited presenter field as well as returned.
        return presenter = new LocatePresenter();
    }

    private void initViews() {
        initBaseViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regUser = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
        initViews();
        bindOnClickLister(this, R.id.bt_next);
    }

    public UserRegInfo regUser;


    @Override
    public void onClick(View v) {
        String weNum = edt_wechat_num.getText().toString();
        // Whitespace-only text is not empty here, so it passes on to the isValidUsername check.
        if (TextUtils.isEmpty(weNum)) {
            ToastHelper.INSTANCE.showText("请输入微信号");
            return;
        }
        // Once made visible, the tip is not hidden again by this class.
        if (!StringUtils.isValidUsername(weNum)) {
            tv_we_tip.setVisibility(View.VISIBLE);
            ToastHelper.INSTANCE.showText("微信号不支持的汉字");
            return;
        }
        // Trimming comes after validation, so the checks see the raw text; " abc " is validated as
        // typed and saved as "abc".
        regUser.weNum = weNum.trim();
        onStepFinished();
        Navigator.openPublish(this, regUser);
    }

    public static Intent newIntent(Context context, UserRegInfo regUser) {
        Intent intent = new Intent(context, WeNumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reg_user", regUser);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_num;
    }

    /**
     * Expects a LocatePresenter; any other LocateContract implementation fails the cast.
     */
    @Override
    public void onPresenterLoaded(LocateContract presenter) {
        this.presenter = (LocatePresenter) presenter;
        this.presenter.start();

    }

}
