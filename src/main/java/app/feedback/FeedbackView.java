/*
 * View contract that receives the feedback outcome as a single string.
 */
package app.feedback;

import app.mvp.ContextView;

public interface FeedbackView extends ContextView {
    void showFeedbackResult(String result);
}
