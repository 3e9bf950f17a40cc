package com.welnovel.deer.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;

import app.util.ToastHelper;
import app.widget.LoadingDialog;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: shows the layout of getLayoutId() and binds its views (the committed
 * _ViewBinding classes) before the subclass's onCreate body runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Unbinder unbinder;
    public LoadingDialog loadingDialog;

    /** Messages sent here reach handleMessages on the main thread while the screen lives. */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMessages(msg);
        }
    };

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        hideLoading();
        unbinder.unbind();
        super.onDestroy();
    }

    public void handleMessages(Message msg) {
    }

    /** Hook run by a registration step before it reads its extras; the base sets nothing up. */
    public void setupPage() {
    }

    /** Hook run by a registration step while it sets up its views; the base adds nothing. */
    public void initBaseViews() {
    }

    /** Hook run by a registration step once its value is stored, before the next step opens. */
    public void onStepFinished() {
    }

    /** Sets the listener on the views of this layout with the given ids. */
    public void bindOnClickLister(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /** Lays the toolbar out below the status bar. */
    public void initToolbar(Toolbar toolbar) {
        ImmersionBar.with(this).titleBar(toolbar).init();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastHelper.INSTANCE.showText(message);
    }
}
