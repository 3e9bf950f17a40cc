/*
 * Empty subscription presenter for a ContextView that is also a PrivacyView.
 */
package app.privacy;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class PrivacyBasePresenter extends SubscribePresenter<ContextView> implements PrivacyView {

}
