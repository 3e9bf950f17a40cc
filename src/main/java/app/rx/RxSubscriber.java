package app.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber of the app's requests: callers handle onNext and may add to onError through super.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxSubscriber", String.valueOf(e.getMessage()), e);
    }
}
