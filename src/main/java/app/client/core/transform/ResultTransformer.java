package app.client.core.transform;

import com.welnovel.deer.data.bean.HttpResult;

import app.exception.ResponseException;
import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the reply envelope: a successful reply gives its data, any other ends the stream with a
 * ResponseException carrying the server's message.
 */
public class ResultTransformer<T> implements Observable.Transformer<HttpResult<T>, T> {

    @Override
    public Observable<T> call(Observable<HttpResult<T>> observable) {
        return observable.flatMap(new Func1<HttpResult<T>, Observable<T>>() {
            @Override
            public Observable<T> call(HttpResult<T> result) {
                if (result.isSuccessful()) {
                    return Observable.just(result.data);
                }
                return Observable.error(new ResponseException(result.message));
            }
        });
    }
}
