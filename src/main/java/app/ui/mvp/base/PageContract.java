package app.ui.mvp.base;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

/**
 * Page contract whose view type is a plain ContextView, so any screen can attach.
 */
public interface PageContract extends ViewPresenter<ContextView> {
}
