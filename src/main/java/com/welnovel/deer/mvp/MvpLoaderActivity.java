/*
 * Gets its presenter from a PresenterLoader run by the LoaderManager instead of creating it
 * directly. onCreateLoader builds the loader around createPresenter. onLoadFinished attaches this
 * activity and passes the presenter to onPresenterLoaded. onDestroy only detaches the view, while
 * onLoaderReset destroys the presenter.
 */
package com.welnovel.deer.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.welnovel.deer.base.BaseActivity;

import app.mvp.ContextView;
import app.mvp.PresenterLoader;
import app.mvp.ViewPresenter;

public abstract class MvpLoaderActivity<P extends ViewPresenter> extends BaseActivity
    implements ContextView, LoaderManager.LoaderCallbacks<P> {

  private static final int LOADER_ID = 1;
  public P presenter;
  /** Set by the first onLoadFinished; the field alone cannot tell, as createPresenter may set it. */
  public boolean presenterLoaded;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // restartLoader replaces any existing loader with this id, so every onCreate goes through
    // onCreateLoader and a new createPresenter call.
    getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
  }

  /**
   * Only the view is detached here. Destroying the presenter is left to onLoaderReset.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override public final Loader<P> onCreateLoader(int id, Bundle args) {
    return new PresenterLoader<P>(this) {
      @Override public P createPresenter() {
        return MvpLoaderActivity.this.createPresenter();
      }
    };
  }

  @Override public final void onLoadFinished(Loader<P> loader, P presenter) {
    // A repeated delivery from the same loader finds presenterLoaded set, so the presenter is
    // not attached or reported twice.
    if (!presenterLoaded) {
      presenterLoaded = true;
      this.presenter = presenter;
      presenter.attachView(this);
      onPresenterLoaded(presenter);
    }
  }

  @Override public final void onLoaderReset(Loader<P> loader) {
    presenter.destroy();
  }

  /**
   * Makes sure the presenter loader runs; onCreate has already started it, so this reuses it and
   * creates no second presenter.
   */
  public void initLoader() {
    getSupportLoaderManager().initLoader(LOADER_ID, null, this);
  }

  @NonNull public abstract P createPresenter();

  public abstract void onPresenterLoaded(P presenter);

  @Override public Context getViewContext() {
    return MvpLoaderActivity.this;
  }
}
