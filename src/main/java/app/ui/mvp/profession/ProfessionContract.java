/*
 * Binds the profession presenter's contract to the ProfessionView screen type.
 */
package app.ui.mvp.profession;

import app.mvp.ViewPresenter;

public interface ProfessionContract extends ViewPresenter<ProfessionView> {
}
