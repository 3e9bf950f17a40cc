/*
 * Holds the attached view weakly, so a presenter that outlives the view does not keep it
 * reachable; getView returns null once the view is detached or collected. Also owns one loading
 * dialog built on the view's context.
 */
package app.mvp;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.widget.LoadingDialog;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends ContextView> implements ViewPresenter<V> {

  public WeakReference<V> viewRef;
  public LoadingDialog dialog;

  @Override @UiThread public void start() {
  }

  @Override @UiThread public void detachView() {
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }

  @Override @UiThread public void attachView(V view) {
    viewRef = new WeakReference<>(view);
  }

  @Override @UiThread public void destroy() {
    if (isViewAttached()) {
      detachView();
    }
  }

  /** 获取IView */
  @Nullable @UiThread public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  @UiThread public final boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }

  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void showDialog() {
    if (this.dialog == null || !this.dialog.isShowing()) {
      // Needs an attached view, because the dialog is built from getView().getViewContext(); a
      // dialog that exists but is hidden is replaced rather than reused.
      this.dialog = new LoadingDialog(getView().getViewContext());
    }
    this.dialog.show();
  }
}
