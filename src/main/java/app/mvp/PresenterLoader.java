/*
 * A Loader that creates a presenter once and hands the same instance back on each later start
 * until it is reset; after a reset, the next start builds a new presenter through createPresenter.
 */
package app.mvp;

import android.content.Context;

import androidx.loader.content.Loader;

public abstract class PresenterLoader<T extends ViewPresenter> extends Loader<T> {

  public T presenter;

  public PresenterLoader(Context context) {
    super(context);
  }

  @Override public void onForceLoad() {
    presenter = createPresenter();
    deliverResult(presenter);
  }

  public abstract T createPresenter();

  @Override public void onReset() {
    presenter = null;
  }

  @Override public void onStartLoading() {
    if (presenter != null) {
      deliverResult(presenter);
    } else {
      forceLoad();
    }
  }
}
