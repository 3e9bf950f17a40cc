/*
 * Binds the checking presenter's contract to the ExamineView screen type.
 */
package app.ui.mvp.examine;

import app.mvp.ViewPresenter;

public interface ExamineContract extends ViewPresenter<ExamineView> {
}
