/*
 * Settings screen with five switches: phone-contact blocking, message preview and vibration stored
 * through PrivacyOptions, push notifications through JPushInterface, and recommendations through
 * KvStore under "recommend". onCreate runs initView, which sets each box from its stored state
 * before attaching the activity as the shared change listener. After that, onCheckedChanged
 * dispatches on the view id to store the new value and show a toast. The views are filled in by
 * NotifyActivity_ViewBinding, and two text links open web pages through Navigator.
 */
package com.welnovel.deer.presentation.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpActivity;

import app.mvp.ContextView;
import app.privacy.PrivacyBasePresenter;
import app.privacy.PrivacyOptions;
import app.privacy.PrivacyView;
import app.util.SafeClickListener;
import app.Navigator;
import app.util.KvStore;
import app.util.Logger;
import app.util.ToastHelper;

@SuppressLint({"NonConstantResourceId", "UseSwitchCompatOrMaterialCode"})
public class NotifyActivity extends MvpActivity<PrivacyView> implements ContextView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.checkBox_phone)
    public CheckBox checkBox_phone;
    @BindView(R.id.checkBox_info)
    public CheckBox checkBox_info;
    @BindView(R.id.checkBox_beep)
    public CheckBox checkBox_beep;
    @BindView(R.id.checkBox_msg)
    public CheckBox checkBox_msg;
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.tv_click_txt)
    public TextView tv_click_txt;
    @BindView(R.id.checkBox_recommend)
    public CheckBox checkBoxRecommend;
    @BindView(R.id.tv_click_user)
    public TextView tv_click_user;
    public PrivacyBasePresenter presenter;

    // Held so onDestroy can cancel a vibration started by the beep switch; it stays null until
    // that switch is first turned on.
    public Vibrator vibrator;

    private void onBackClicked(View v) { onBackPressed(); }

    public static Intent createIntent(Context context) {
        return new Intent(context, NotifyActivity.class);
    }

    @NonNull
    @Override
    public PrivacyView createPresenter() {
        presenter = new PrivacyBasePresenter();
        return presenter;
    }

    public final void initView() {
        // Read here only for the log line; initCheckBoxes reads the push state again for the
        // switch.
        boolean flag = JPushInterface.isPushStopped(AppContext.getContext());

        Logger.i("状态值:" + flag);

        tb.setNavigationOnClickListener(view -> onBackClicked(view));
        initCheckBoxes();
        tv_click_txt.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Navigator.openWebView(NotifyActivity.this, "隐私政策", System.getProperty("deer.page.url", "http://203.0.113.10:8000/") + "find/zhengce.html");
            }
        });

        tv_click_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebView(NotifyActivity.this, "用户协议", System.getProperty("deer.page.url", "http://203.0.113.10:8000/") + "find/xieyi.html");
            }
        });
    }

    public final void initCheckBoxes() {
        // An empty StateListDrawable has no states, so the box draws no default button image.
        checkBox_phone.setButtonDrawable(new StateListDrawable());
        // The checked state is set before the listener is attached, so restoring it stores nothing
        // and shows no toast.
        checkBox_phone.setChecked(PrivacyOptions.isClosePhoneContact());
        // 设置监听器
        checkBox_phone.setOnCheckedChangeListener(this);

        checkBox_info.setButtonDrawable(new StateListDrawable());
        checkBox_info.setChecked(PrivacyOptions.isMessagePreOpen());
        // 设置监听器
        checkBox_info.setOnCheckedChangeListener(this);

        checkBox_beep.setButtonDrawable(new StateListDrawable());
        checkBox_beep.setChecked(PrivacyOptions.isBeepOpen());
        // 设置监听器
        checkBox_beep.setOnCheckedChangeListener(this);

        // The message box shows the inverse of isPushStopped: checked means pushes are being
        // received.
        boolean flg = JPushInterface.isPushStopped(AppContext.getContext());//返回true，表示已停止；false则表示是激活接收状态。
        checkBox_msg.setChecked(!flg);
        checkBox_msg.setOnCheckedChangeListener(this);

        // A missing "recommend" value reads as true, so the box starts checked.
        checkBoxRecommend.setChecked(KvStore.INSTANCE.getBooleanDefaultTrue("recommend")); //默认是开启状态
        checkBoxRecommend.setOnCheckedChangeListener(this);
    }


    // Runs for every box when it is toggled, and also for any setChecked call made after
    // initCheckBoxes has attached the listener; in each case the value is stored before the toast
    // is shown.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //判断哪个按钮被点击
        switch (buttonView.getId()) {
            case R.id.checkBox_phone:
                PrivacyOptions.setClosePhoneContact(isChecked);
                if (isChecked) {
                    ToastHelper.INSTANCE.showText("打开屏蔽手机联系人");
                } else {
                    ToastHelper.INSTANCE.showText("关闭屏蔽手机联系人");
                }
                break;
            case R.id.checkBox_info:
                PrivacyOptions.setMessagePreOpen(isChecked);
                if (isChecked) {
                    ToastHelper.INSTANCE.showText("打开预览消息");
                } else {
                    ToastHelper.INSTANCE.showText("关闭预览消息");
                }
                break;
            case R.id.checkBox_beep:
                PrivacyOptions.setBeepOpen(isChecked);

                //振动
                if (isChecked) {
                    // The service is fetched each time vibration is enabled and kept in vibrator
                    // so onDestroy can cancel it.
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); //获取系统震动服务
                    if (vibrator.hasVibrator()) {
                        // With vibrate(long[], int) the entries alternate off and on: wait 100 ms,
                        // vibrate 400 ms, wait 100 ms, vibrate 400 ms, one second in all; repeat
                        // index -1 plays the pattern once.
                        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
                        vibrator.vibrate(pattern, -1); // -1 表示不重复
                    }
                    ToastHelper.INSTANCE.showText("打开振动");
                } else {
                    ToastHelper.INSTANCE.showText("关闭振动");
                }
                break;
            case R.id.checkBox_msg:
                Logger.i("消息状态值: " + isChecked);

                if (isChecked) {
                    // Checked resumes push and unchecked stops it; no value is stored here,
                    // because the box is restored from isPushStopped the next time the screen
                    // opens.
                    JPushInterface.resumePush(AppContext.getContext());
                    ToastHelper.INSTANCE.showText("打开消息通知");
                } else {
                    JPushInterface.stopPush(AppContext.getContext());
                    ToastHelper.INSTANCE.showText("关闭消息通知");
                }
                break;
            case R.id.checkBox_recommend:
                // Recommendation changes are stored without a toast.
                KvStore.INSTANCE.put("recommend", isChecked);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first; initView then uses the bound view fields, so they must
        // already be set.
        super.onCreate(savedInstanceState);
        initView();
        initToolbar(tb);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toolbar reference is dropped and any vibration still running is cancelled when the
        // screen is destroyed.
        tb = null;

        if (vibrator != null) vibrator.cancel();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_notify_layout;
    }
}
