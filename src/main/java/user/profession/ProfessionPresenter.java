/*
 * Declares the profession screen's presenter contract, bound to ProfessionView.
 */
package user.profession;

import app.mvp.ViewPresenter;

public interface ProfessionPresenter extends ViewPresenter<ProfessionView> {
}
