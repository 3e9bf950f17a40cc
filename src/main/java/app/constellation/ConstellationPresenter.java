/*
 * Presenter contract tying the generic ViewPresenter to ConstellationView, adding no methods.
 */
package app.constellation;

import app.mvp.ViewPresenter;

public interface ConstellationPresenter extends ViewPresenter<ConstellationView> {

}
