/*
 * Base presenter holding two RxJava CompositeSubscriptions. subscriptions, filled through
 * addSubscription, is cancelled on destroy. detachSubscriptions is cancelled when the view
 * detaches. Work added through addSubscription therefore survives a detach.
 */
package app.paging;

import app.mvp.BasePresenter;
import app.mvp.ContextView;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 管理订阅的presenter 基类
 */

public class SubscribePresenter<V extends ContextView> extends BasePresenter<V> {


    public CompositeSubscription subscriptions = new CompositeSubscription();
    public CompositeSubscription detachSubscriptions = new CompositeSubscription();

    @Override
    public void detachView() {
        super.detachView();
        if (subscriptions != null) {
            if (detachSubscriptions.hasSubscriptions()) {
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
            // In RxJava 1 an unsubscribed composite also cancels anything added later, so
            // addSubscription after destroy stops that work at once.
            if (subscriptions.hasSubscriptions()) {
                subscriptions.unsubscribe();
            }
        }
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

}
