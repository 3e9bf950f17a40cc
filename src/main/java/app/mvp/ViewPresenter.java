/*
 * Lifecycle contract for presenters; each method is annotated to run on the UI thread.
 */
package app.mvp;

import androidx.annotation.UiThread;

public interface ViewPresenter<V extends ContextView> {
  @UiThread void attachView(V view);

  @UiThread void destroy();

  @UiThread void start();

  @UiThread void detachView();
}
