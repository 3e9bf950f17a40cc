/*
 * Presenter contract tying ViewPresenter to FeedbackView, adding no methods of its own.
 */
package app.feedback;

import app.mvp.ViewPresenter;

public interface FeedbackPresenter extends ViewPresenter<FeedbackView> {

}
