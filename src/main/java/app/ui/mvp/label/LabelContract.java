/*
 * Binds the label presenter's contract to the LabelView screen type.
 */
package app.ui.mvp.label;

import app.mvp.ViewPresenter;

public interface LabelContract extends ViewPresenter<LabelView> {
}
