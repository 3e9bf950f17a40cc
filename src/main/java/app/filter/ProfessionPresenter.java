/*
 * Presenter contract tying ViewPresenter to ProfessionView, adding no methods of its own.
 */
package app.filter;

import app.mvp.ViewPresenter;

public interface ProfessionPresenter extends ViewPresenter<ProfessionView> {

}
