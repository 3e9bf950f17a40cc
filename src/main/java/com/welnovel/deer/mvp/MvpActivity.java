/*
 * Base activity that creates its presenter lazily on the first getPresenter call and attaches
 * itself as the presenter's view. onDestroy destroys the presenter and drops it. Subclasses only
 * supply a new instance through createPresenter.
 */
package com.welnovel.deer.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welnovel.deer.base.BaseActivity;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;
import app.util.ToastHelper;

public abstract class MvpActivity<P extends ViewPresenter> extends BaseActivity
    implements ContextView {
  public P presenter;

  /**
   * The presenter is null before the first call and again after onDestroy, so a call after
   * destruction builds and attaches a new one.
   */
  public P getPresenter() {
    if (presenter == null) {
      presenter = createPresenter();
      presenter.attachView(this);
    }
    return presenter;
  }

  public void showMessage(String message) {
    ToastHelper.INSTANCE.showText(message);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.destroy();
      presenter = null;
    }
  }

  @NonNull public abstract P createPresenter();

  @Override public Context getViewContext() {
    return this;
  }
}
