/*
 * Runs a phone sign-in screen: the user asks for an SMS code for a typed number and then submits
 * it. When the number is verified, the presenter checks whether it is registered, and the screen
 * moves to home or to nickname setup. SMS SDK callbacks only store results in fields and post
 * MessageWhat codes to mHandler, and handleMessages then updates the button, dialogs and toasts. A
 * location request started in onCreate fills the location field, which is passed with the phone to
 * checkRegistered. The activity is also the LoginView that the presenter answers through
 * showLoginSuccess and showNotRegistered.
 */
package com.welnovel.deer.presentation.phoneauth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import app.Navigator;
import app.callback.ConfirmCallback;
import app.prefs.AppPrefs;
import user.login.LoginPresenter;
import user.login.LoginPresenterImpl;
import user.login.LoginView;
import app.util.DialogUtils;
import app.util.JsonUtils;
import app.util.KeyboardUtils;
import app.util.KvStore;
import app.util.LocationHelper;
import app.util.TextFormatUtils;
import app.util.ToastHelper;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.PhoneAuthEntity;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class PhoneAuthActivity extends MvpLoaderActivity<LoginPresenter> implements LoginView,
    View.OnClickListener {

    /** Handler message codes used by this screen. */
    private static final class MessageWhat {
        /**
         * Countdown codes are negative and SDK outcomes run from 3 to 8, so all eight values
         * differ and handleMessages can switch on them without overlap.
         */
        static final int COUNT_DOWN_MINUS = -9;
        static final int COUNT_DOWN_STOP = -8;
        static final int SMS_SEND_SUCCESS = 3;
        static final int SMS_VERIFY_FAIL = 4;
        static final int SMS_VERIFY_ERROR = 5;
        static final int SMS_DATA_GOT = 6;
        static final int SMS_ERROR_CODE_ERROR = 7;
        static final int SMS_ERROR_PHONE_ERROR = 8;
    }

    /**
     * detail, errorMessage and status carry the last SDK error to handleMessages, because every
     * message here is sent empty and holds no payload.
     */
    public String detail;
    public String errorMessage;
    public int status;
    /**
     * Rewritten by each click, and again by a completed submit, which takes the number from the
     * SDK's JSON rather than from the input field.
     */
    public String phone;
    public String authCode;
    public LoginPresenterImpl presenter;
    public ProgressDialog progressDialog;
    /**
     * Stays null until a fix with LOCATION_SUCCESS arrives, and is passed to checkRegistered as it
     * is at that moment, null included.
     */
    public AMapLocation location;
    public int errorCode;
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.edt_phone)
    public EditText edt_phone;
    @BindView(R.id.edt_auth)
    public EditText edt_auth;
    @BindView(R.id.txt_show_tip)
    public TextView txt_show_tip;
    @BindView(R.id.btn_auth)
    public Button btn_auth;
    /**
     * Seconds shown on the resend button; each shown value is post-decremented, and
     * COUNT_DOWN_STOP puts it back to 60.
     */
    public int countdown = 60;

    //验证回调
    public EventHandler smsEventListener = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            Log.e("短信code", result + " data:" + data);
            // Only RESULT_COMPLETE and RESULT_ERROR are handled; any other result casts data to
            // Throwable and just prints it.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    try {
                        // On a completed submit, the text of data is parsed as JSON and its phone
                        // key becomes the number that is saved and checked; a parse failure is
                        // only printed, and no message follows.
                        JSONObject json = new JSONObject(data.toString());
                        phone = json.getString("phone");
                        Log.e("num", phone);
                        mHandler.sendEmptyMessage(MessageWhat.SMS_DATA_GOT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//发送验证码成功
                    mHandler.sendEmptyMessage(MessageWhat.SMS_SEND_SUCCESS);
                }
            } else if (result == SMSSDK.RESULT_ERROR) {
                // On error, data is treated as a Throwable whose message is expected to be JSON
                // that maps onto PhoneAuthEntity.
                Throwable throwable = ((Throwable) data);
                throwable.printStackTrace();
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    try {
                        JSONObject json = new JSONObject(throwable.getMessage());
                        PhoneAuthEntity entity = JsonUtils
                            .fromJsonObject(json.toString(), PhoneAuthEntity.class);
                        // For a failed send, status 477 shows the entity's description through
                        // SMS_VERIFY_FAIL, every other status shows its detail through
                        // SMS_VERIFY_ERROR, and a null entity sends nothing.
                        if (entity != null) {
                            status = entity.getStatus();
                            if (status == 477) {
                                errorMessage = entity.getDescription();
                                mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_FAIL);
                            } else if (status == 603) {
                                detail = entity.getDetail();
                                mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                            } else if (status == 470) {
                                detail = entity.getDetail();
                                mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                            } else {
                                detail = entity.getDetail();
                                mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the message text is not JSON, the raw message itself becomes the
                        // toast text.
                        detail = throwable.getMessage();
                        mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                    }

                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    try {
                        JSONObject json = new JSONObject(throwable.getMessage());
                        PhoneAuthEntity entity = JsonUtils
                            .fromJsonObject(json.toString(), PhoneAuthEntity.class);
                        if (entity != null) {
                            status = entity.getStatus();
                            // For a refused submit, 468 goes to SMS_ERROR_CODE_ERROR, which clears
                            // the code field, 603 asks for a correct number, and any other status
                            // shows its detail.
                            if (status == 468) {
                                mHandler.sendEmptyMessage(MessageWhat.SMS_ERROR_CODE_ERROR);
                            } else if (status == 603) {
                                mHandler.sendEmptyMessage(MessageWhat.SMS_ERROR_PHONE_ERROR);
                            } else {
                                detail = entity.getDetail();
                                mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Text that is not the SDK's JSON is shown as it came.
                        detail = throwable.getMessage();
                        mHandler.sendEmptyMessage(MessageWhat.SMS_VERIFY_ERROR);
                    }
                }
            } else {
                ((Throwable) data).printStackTrace();
            }
        }

    };

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Asks for coarse and fine location together; locating starts only if both are granted, and
     * fixes arrive through the LocationHelper callback.
     */
    public void requestLocation() {
        XXPermissions permissionHelper = XXPermissions.with(PhoneAuthActivity.this);
        permissionHelper.permission(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionHelper.permission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionHelper.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permission, boolean isAllGranted) {
                if (isAllGranted) {
                    LocationHelper locationHelper = LocationHelper.getInstance();
                    locationHelper.startLocation();
                    locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocated(AMapLocation aMapLocation) {
                            if (aMapLocation != null) {
                                // errorCode records the outcome of every fix, but only a
                                // successful fix replaces location and saves latitude and
                                // longitude as strings in KvStore.
                                errorCode = aMapLocation.getErrorCode();
                                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    location = aMapLocation;
                                    KvStore kvStore = KvStore.INSTANCE;
                                    kvStore
                                        .put("user_latitude",
                                            String.valueOf(aMapLocation.getLatitude()));
                                    kvStore
                                        .put("user_longitude",
                                            String.valueOf(aMapLocation.getLongitude()));
                                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                                    // A permission failure reported by the location provider
                                    // offers the system location-source settings, and cancelling
                                    // does nothing.
                                    DialogUtils.getInstance().showAlertDialog(PhoneAuthActivity.this,
                                        new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }, "需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onDenied(List<String> permission, boolean isNeverAsk) {
                /* 如果是被永久拒绝就跳转到应用权限系统设置页面 */
                if (isNeverAsk) {
                    // After a permanent denial, the dialog's positive button opens the app
                    // permission page for the denied list.
                    ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予定位权限");
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhoneAuthActivity.this);
                    builder.setTitle("定位服务未开启");
                    builder.setMessage("需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XXPermissions.startPermissionActivity(PhoneAuthActivity.this, permission);
                        }
                    });
                    builder.show();
                }
                // Runs for every denial, after any dialog: a denial of background location alone
                // gets its own toast, and any other denial gets a generic one.
                if (permission.size() == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    .equals(permission.get(0))) {
                    ToastHelper.INSTANCE.showText("没有授予后台定位权限，请您选择\"始终允许\"");
                } else {
                    ToastHelper.INSTANCE.showText("获取定位权限失败");
                }
            }
        });
    }


    @Override
    @NonNull
    public LoginPresenter createPresenter() {
        // Keeps the concrete type so onPresenterLoaded and the click handlers can call
        // checkRegistered.
        presenter = new LoginPresenterImpl();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_auth_phone;
    }

    public final void initViews() {
        tb.setNavigationOnClickListener(this::onBackClicked);
        // Limits typing to 11 characters for the phone and 6 for the code; the phone is prefilled
        // from AppPrefs, which SMS_DATA_GOT writes after a verified submit.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        edt_phone.setFilters(filters);
        InputFilter[] authFilters = {new InputFilter.LengthFilter(6)};
        edt_auth.setFilters(authFilters);
        edt_phone.setText(AppPrefs.getUserPhone());
    }

    @Override
    public void onPresenterLoaded(LoginPresenter presenter) {
        // The cast needs the loader to hand back a LoginPresenterImpl, and start() runs whenever a
        // presenter is delivered here.
        this.presenter = (LoginPresenterImpl) presenter;
        this.presenter.start();
    }

    @Override
    public void handleMessages(Message msg) {
        super.handleMessages(msg);
        switch (msg.what) {
            case MessageWhat.SMS_DATA_GOT:
                // Ends the countdown display and closes the dialog opened by btn_commit, then
                // saves the verified number and hands it, with the current location, to the
                // presenter.
                mHandler.sendEmptyMessage(MessageWhat.COUNT_DOWN_STOP);
                progressDialog.dismiss();
                AppPrefs.setUserPhone(phone);
                presenter.checkRegistered(phone, location);
                break;
            case MessageWhat.SMS_SEND_SUCCESS:
                ToastHelper.INSTANCE.showText("验证码发送成功，请查收");
                // The button stays unclickable during the countdown; for example, it first reads
                // 60 and countdown drops to 59, then the thread below posts 60 COUNT_DOWN_MINUS
                // messages one second apart showing 59 down to 0, and about one second later
                // COUNT_DOWN_STOP restores the label and 60.
                btn_auth.setClickable(false);
                btn_auth.setText("重新发送(" + (countdown--) + ")");
                btn_auth.setBackgroundResource(R.drawable.bg_solid_primary_round_border);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int time = 60;
                        while (time > 0) {
                            mHandler.sendEmptyMessage(MessageWhat.COUNT_DOWN_MINUS);
                            if (time <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            time--;
                        }
                        mHandler.sendEmptyMessage(MessageWhat.COUNT_DOWN_STOP);
                    }
                }).start();
                break;
            case MessageWhat.SMS_VERIFY_FAIL:
                // Re-enables sending after a failed send, since no countdown was started for it.
                ToastHelper.INSTANCE.showText(errorMessage);
                btn_auth.setBackgroundResource(R.drawable.bg_solid_primary_round);
                btn_auth.setClickable(true);
                break;
            case MessageWhat.SMS_VERIFY_ERROR:
                // A refused code submit also ends here, so its loading dialog is closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Re-enables the button so the user can retry either step.
                btn_auth.setClickable(true);
                ToastHelper.INSTANCE.showText(detail);
                break;
            case MessageWhat.SMS_ERROR_CODE_ERROR:
                // Clears only the code field, so the user can type a new code without retyping the
                // number.
                progressDialog.dismiss();
                ToastHelper.INSTANCE.showText("您提交校验的验证码错误，请您重新填写短信验证码");
                edt_auth.setText("");
                btn_auth.setClickable(true);
                break;
            case MessageWhat.SMS_ERROR_PHONE_ERROR:
                // Leaves the button state as it is, unlike the other submit errors.
                progressDialog.dismiss();
                ToastHelper.INSTANCE.showText("请填写正确的手机号码");
                break;
            case MessageWhat.COUNT_DOWN_STOP:
                btn_auth.setText("获取验证码");
                btn_auth.setBackgroundResource(R.drawable.bg_solid_primary_round);
                btn_auth.setClickable(true);
                // Resetting here makes the next send start its label from 60 again.
                countdown = 60;
                break;
            case MessageWhat.COUNT_DOWN_MINUS:
                btn_auth.setText("重新发送(" + (countdown--) + ")");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_auth:
                // The number is validated untrimmed but sent trimmed, and the button stays
                // disabled until an SMS callback or COUNT_DOWN_STOP enables it again.
                phone = edt_phone.getText().toString();
                if (!TextUtils.isEmpty(phone) && TextFormatUtils.isValidPhone(phone)) {
                    SMSSDK.getVerificationCode("1233380", "86", phone.trim());
                    btn_auth.setClickable(false);
                } else {
                    ToastHelper.INSTANCE.showText("手机号码为空或不合法!");
                }
                break;
            case R.id.btn_commit:
                KeyboardUtils.hideKeyboard(this, edt_phone);
                phone = edt_phone.getText().toString().trim();
                authCode = edt_auth.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && TextFormatUtils.isValidPhone(phone)) {
                    if (TextUtils.isEmpty(authCode)) {
                        ToastHelper.INSTANCE.showText("请输入验证码");
                    } else {
                        // The loading dialog is created before submitting, because the submit
                        // result handlers dismiss progressDialog.
                        progressDialog = Navigator.createLoadingDialog(this);
                        progressDialog.setMessage("正在验证手机号");
                        progressDialog.show();
                        SMSSDK.submitVerificationCode("86", phone, authCode);
                    }
                } else {
                    ToastHelper.INSTANCE.showText("手机号码为空或不合法!");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before any click can call the SDK, so that results reach this
        // screen.
        SMSSDK.registerEventHandler(smsEventListener);
        initViews();
        bindOnClickLister(this, R.id.btn_auth, R.id.btn_commit);
        requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterAllEventHandler removes every registered SMSSDK handler, not only
        // smsEventListener.
        SMSSDK.unregisterAllEventHandler();
        LocationHelper.getInstance().stopLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates resume each time the screen returns, and onDestroy stops them.
        LocationHelper.getInstance().resumeLocation();
    }

    @Override
    public void showLoginSuccess(UserInfo userInfo) {
        // uId is turned into text and parsed as an int for the push alias, so a value outside int
        // range throws NumberFormatException here.
        JPushInterface.setAlias(AppContext.getContext(), Integer.parseInt(userInfo.userInfo.uId + ""),
            userInfo.userInfo.uId + "");
        // Profile fields are saved before navigating, and finish() removes this screen so back
        // does not return to it.
        AppPrefs.setUserId(userInfo.userInfo.uId);
        AppPrefs.setUserNickname(userInfo.userInfo.nickname);
        AppPrefs.setVipGrade(userInfo.userInfo.grade);
        AppPrefs.setUserHead(userInfo.userInfo.headImg);
        AppPrefs.setUserSex(userInfo.userInfo.gender);
        hideLoading();
        Navigator.openHome(this);
        finish();
    }

    @Override
    public void showNotRegistered(String phoneNum) {
        // A new user carries only the verified phone number into the nickname step.
        UserRegInfo mUserRegInfo = new UserRegInfo();
        mUserRegInfo.phoneNum = phoneNum;
        hideLoading();
        Navigator.openNickname(this, mUserRegInfo);
        finish();
    }

}
