package app.paging;

import app.mvp.BasePresenter;
import app.mvp.ContextView;

/**
 * 管理订阅的presenter 基类
 */

public class SubscribePresenter<V extends ContextView> extends BasePresenter<V> {


    public l.r.b subscriptions = new l.r.b();
    public l.r.b detachSubscriptions = new l.r.b();

    @Override
    public void detachView() {
        super.detachView();
        if (subscriptions != null) {
            // Only detachSubscriptions is cancelled on detach; requests added through
            // addSubscription keep running until destroy.
            if (detachSubscriptions.b()) {
                detachSubscriptions.unsubscribe();
            }
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (subscriptions != null) {
            if (subscriptions.b()) {
                subscriptions.unsubscribe();
            }
        }
    }

    /**
     * Every request is held here and cancelled together in destroy.
     */
    public void addSubscription(l.j_2 subscription) {
        subscriptions.a(subscription);
    }

}
