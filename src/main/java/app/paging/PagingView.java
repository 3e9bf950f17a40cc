/*
 * Callbacks a paged list screen implements so the presenter can drive its loading, refresh, error
 * and no-more-data states and install the adapter.
 */
package app.paging;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.mvp.ContextView;

public interface PagingView extends ContextView {

    void showLoadComplete();

    void showLoading();

    void setAdapter(BaseQuickAdapter adapter);

    void hideLoading();

    void showLoadFailed();

    void showRefreshing(boolean pullToRefresh);

    void showErrorMessage(String error, boolean pullToRefresh);

    void finishRefresh(boolean pullToRefresh);
}
