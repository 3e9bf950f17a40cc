/*
 * Base page presenter for plain context views that adds nothing to the subscription presenter.
 */
package app.ui.mvp.base;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class PagePresenter extends SubscribePresenter<ContextView> implements PageContract {

}
