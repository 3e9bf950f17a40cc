/*
 * Base fragment whose presenter is created on the first getPresenter call and tied to the
 * fragment's view. onDestroyView destroys the presenter and clears it, so a fragment whose view is
 * rebuilt gets a fresh, newly attached presenter on its next getPresenter call.
 */
package com.welnovel.deer.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welnovel.deer.base.BaseFragment;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;
import app.util.ToastHelper;

public abstract class MvpFragment<P extends ViewPresenter> extends BaseFragment
    implements ContextView {
    public P presenter;

    public void showMessage(String message) {
        ToastHelper.INSTANCE.showText(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override public Context getViewContext() {
        // getContext is null while the fragment is not attached, so the presenter can receive a
        // null context.
        return getContext();
    }

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    @NonNull public abstract P createPresenter();
}
