/*
 * Screen that receives the compliance flag and server message from a check.
 */
package app.ui.mvp.examine;

import app.mvp.ContextView;

public interface ExamineView extends ContextView {

    void showExamineResult(boolean requestBss, String type);

}
