package app.core;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

/**
 * Contract for the core screen; its view is a plain ContextView, so no view callbacks are declared.
 */
public interface CoreContract extends ViewPresenter<ContextView> {

}
