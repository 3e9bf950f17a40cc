package com.welnovel.deer.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpActivity;

import app.paging.PagingPresenter;
import app.paging.PagingView;

/**
 * Screen around a paged list (R.id.recyclerView, else R.id.recycler_view): the presenter is
 * created and attached once the views are bound, started after the screen's own onCreate, and its
 * first load is a refresh that is not a pull; scrolling to the end of the list loads the next page
 * until the presenter reports the last one.
 * A pull on R.id.refreshLayout, where the layout holds one, refreshes the first page.
 */
public abstract class BaseListActivity<P extends PagingPresenter> extends MvpActivity<P> implements PagingView {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public boolean refreshing;
    public boolean loadingMore;
    public boolean loadComplete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recycler_view);
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1) && !view.canScrollHorizontally(1)
                        && view.getAdapter() != null && !refreshing && !loadingMore && !loadComplete) {
                    getPresenter().loadMore();
                }
            }
        });
        getPresenter();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getPresenter().start();
        getPresenter().refresh(false);
    }

    /** Reloads the first page as a pull to refresh. */
    public void onRefresh() {
        getPresenter().refresh(true);
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        configureAdapter(adapter);
    }

    /** Puts the adapter on the list. */
    public void configureAdapter(BaseQuickAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRefreshing(boolean pullToRefresh) {
        refreshing = true;
        loadComplete = false;
        if (!pullToRefresh) {
            showLoading();
        }
    }

    @Override
    public void finishRefresh(boolean pullToRefresh) {
        refreshing = false;
        hideLoading();
    }

    @Override
    public void showLoading() {
        loadingMore = !refreshing;
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingMore = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        super.hideLoading();
    }

    @Override
    public void showLoadComplete() {
        loadComplete = true;
    }

    @Override
    public void showLoadFailed() {
        hideLoading();
        showToast("加载失败，请重试");
    }

    @Override
    public void showErrorMessage(String error, boolean pullToRefresh) {
        refreshing = false;
        hideLoading();
        showToast(error);
    }
}
