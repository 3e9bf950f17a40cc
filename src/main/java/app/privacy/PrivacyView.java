/*
 * Presenter contract bound to a ContextView, declaring nothing beyond ViewPresenter.
 */
package app.privacy;

import app.mvp.ContextView;
import app.mvp.ViewPresenter;

public interface PrivacyView extends ViewPresenter<ContextView> {

}
