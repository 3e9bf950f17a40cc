package app.ui.mvp.base;

import app.mvp.ViewPresenter;

/**
 * Page contract whose view type is left as Object, so any view can attach.
 */
public interface PageContract extends ViewPresenter<Object> {
}
