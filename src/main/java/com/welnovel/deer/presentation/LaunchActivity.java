/*
 * The launcher. At first start it asks for consent to the user agreement and privacy policy; agreeing
 * stores "agreement" and runs the startup tasks again, so the SDK starts that wait for it run. Then a
 * signed-in user goes to the home screen, anyone else to phone sign-in.
 */
package com.welnovel.deer.presentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.prefs.AppPrefs;
import app.startup.StartupInitializer;
import app.util.DialogUtils;
import app.util.KvStore;

public class LaunchActivity extends AppCompatActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (KvStore.INSTANCE.getBoolean("agreement")) {
            openFirstScreen();
            return;
        }
        DialogUtils.getInstance().showTwoButtonDialog(this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                KvStore.INSTANCE.put("agreement", true);
                StartupInitializer.INSTANCE.initStartup(getApplication());
                openFirstScreen();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }, "用户协议和隐私政策", "请阅读并同意《用户协议》和《隐私政策》后开始使用", "不同意", "同意");
    }

    private void openFirstScreen() {
        if (AppPrefs.getUserId() > 0) {
            Navigator.openHome(this);
        } else {
            Navigator.openPhoneAuth(this);
        }
        finish();
    }
}
