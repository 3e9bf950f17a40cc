/*
 * Binds the core contract to SubscribePresenter without adding any behaviour of its own.
 */
package app.core;

import app.mvp.ContextView;
import app.paging.SubscribePresenter;

public class CorePresenter extends SubscribePresenter<ContextView> implements CoreContract {

}
