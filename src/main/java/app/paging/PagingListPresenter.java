/*
 * Drives a paged list for a PagingView: refresh loads page 1 and either fills the existing adapter
 * or builds a new one, while loadMore fetches the page after pageIndex and appends it. Subclasses
 * supply the adapter, page size, total page count and the Observable for each request. pageIndex
 * and adapter are shared state, and appendData needs the adapter that a successful refresh
 * creates. So a refresh must succeed before loadMore.
 */
package app.paging;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;

import app.util.NetworkUtils;
import app.util.ToastHelper;

import java.util.List;

import rx.Subscriber;
import rx.Observable;

public abstract class PagingListPresenter<V extends PagingView, M> extends SubscribePresenter<V> implements PagingPresenter<V> {

    public int pageIndex;
    public BaseQuickAdapter adapter;

    public abstract BaseQuickAdapter createAdapter(List<M> list);

    public abstract int getPageSize();

    public abstract Observable<List<M>> createRefreshObservable(boolean pullToRefresh, int pageIndex, int pageSize);

    public abstract Observable<List<M>> createPageObservable(int pageIndex, int pageSize);

    public abstract long getTotalPages();

    @Override
    public void loadMore() {
        // For example, pageIndex 3 of 3 pages shows load complete, while pageIndex 2 requests page
        // 3.
        if (pageIndex >= getTotalPages() && isViewAttached()) {
            getView().showLoadComplete();
        } else {
            if (isViewAttached()) {
                getView().showLoading();
            }
            // When offline, it shows a toast and returns without requesting, and pageIndex stays
            // the same.
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                ToastHelper.INSTANCE.showText("网络异常,请开启网络");
                return;
            }
            addSubscription(createPageObservable(pageIndex + 1, getPageSize()).subscribe(new Subscriber<List<M>>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    onRequestError(e);
                }

                @Override
                public void onNext(List<M> data) {
                    appendData(data);
                    // pageIndex advances only after the page is appended. A failed request leaves
                    // it unchanged, so the next loadMore asks for the same page again.
                    pageIndex++;
                }
            }));
        }
    }

    @Override
    public void refresh(boolean pullToRefresh) {
        // The reset happens before the network check, so it holds even when the offline toast
        // stops the request.
        pageIndex = 1;
        if (isViewAttached()) {
            getView().showRefreshing(pullToRefresh);
        }
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.INSTANCE.showText("网络异常,请开启网络");
            return;
        }
        addSubscription(createRefreshObservable(pullToRefresh, pageIndex, getPageSize()).subscribe(new Subscriber<List<M>>() {


            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e, pullToRefresh);

            }

            @Override
            public void onNext(List<M> data) {
                showData(data, pullToRefresh);
            }
        }));
    }

    public void showError(Throwable e, boolean pullToRefresh) {
        if (isViewAttached()) {
            getView().showErrorMessage(e.getMessage(), pullToRefresh);
        }
    }

    public void showData(List<M> data, boolean pullToRefresh) {
        if (isViewAttached()) {
            // A pull-to-refresh with an existing adapter swaps its data in place. Any other case,
            // including the first load, builds a new adapter and hands it to the view.
            if (pullToRefresh && adapter != null) {
                getView().hideLoading();
                adapter.setNewData(data);
                getView().finishRefresh(pullToRefresh);
                // A short page means there is no more data. For example, 12 items with a page size
                // of 20 shows load complete.
                if (data.size() < getPageSize()) {
                    getView().showLoadComplete();//没有更多数据了
                }
            } else {
                adapter = createAdapter(data);
                getView().setAdapter(adapter);
                getView().finishRefresh(pullToRefresh);
                if (data.size() < getPageSize()) {
                    getView().showLoadComplete();//没有更多数据了
                }
            }
        }
    }

    public void onRequestError(Throwable e) {
        if (isViewAttached()) {
            getView().showLoadFailed();
        }
    }

    public void appendData(List<M> data) {
        if (isViewAttached()) {
            adapter.addData(data);
            getView().hideLoading();
        }
    }
}
