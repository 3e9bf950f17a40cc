/*
 * Contract for list presenters: refresh reloads from the start, loadMore fetches the next page.
 */
package app.paging;

import app.mvp.ViewPresenter;

public interface PagingPresenter<V extends PagingView> extends ViewPresenter<V> {
    void loadMore();

    void refresh(boolean pullToRefresh);
}
