/*
 * Fragment version of the loader-backed presenter base. The loader is started once the host
 * activity is created. onLoadFinished attaches this fragment and reports the presenter through
 * onPresenterLoaded. Tearing down the view only detaches it, and onLoaderReset destroys the
 * presenter.
 */
package com.welnovel.deer.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.welnovel.deer.base.BaseFragment;

import app.mvp.ContextView;
import app.mvp.PresenterLoader;
import app.mvp.ViewPresenter;

public abstract class MvpLoaderFragment<P extends ViewPresenter> extends BaseFragment
    implements ContextView, LoaderManager.LoaderCallbacks<P> {

  private static final int LOADER_ID = 1;
  public P presenter;
  /** Set by the first onLoadFinished; the field alone cannot tell, as createPresenter may set it. */
  public boolean presenterLoaded;

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initLoader reuses an existing loader with this id, so a presenter that is already loaded is
    // delivered again instead of being recreated.
    getLoaderManager().initLoader(LOADER_ID, null, this);
  }

  /**
   * The presenter field is kept after detaching. presenterLoaded is cleared, so the delivery to a
   * rebuilt view (back stack return) attaches the presenter to it again.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (presenter != null) {
      presenter.detachView();
    }
    presenterLoaded = false;
  }

  @Override public final Loader<P> onCreateLoader(int id, Bundle args) {
    // The loader is built with getContext, so this must run while the fragment is attached.
    return new PresenterLoader<P>(getContext()) {
      @Override public P createPresenter() {
        return MvpLoaderFragment.this.createPresenter();
      }
    };
  }

  @Override public final void onLoadFinished(Loader<P> loader, P presenter) {
    if (!presenterLoaded) {
      presenterLoaded = true;
      this.presenter = presenter;
      this.presenter.attachView(this);
      onPresenterLoaded(presenter);
    }
  }

  @Override public final void onLoaderReset(Loader<P> loader) {
    presenter.destroy();
  }

  @NonNull public abstract P createPresenter();

  public abstract void onPresenterLoaded(P presenter);

  @Override public Context getViewContext() {
    // Returns the host activity, which is null once the fragment is detached.
    return getActivity();
  }
}
