package app.core;

import app.mvp.ViewPresenter;

/**
 * Contract for the core screen; its view type is plain Object, so no view callbacks are declared.
 */
public interface CoreContract extends ViewPresenter<Object> {

}
