package com.welnovel.deer.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpFragment;

import app.paging.PagingPresenter;
import app.paging.PagingView;
import app.widget.LoadingDialog;

/**
 * Fragment around a paged list (R.id.recyclerView): the presenter is created and attached when the
 * view is created, started once the fragment's own onViewCreated has run, and its first load is a
 * refresh that is not a pull; scrolling to the end of the list loads the next page until the
 * presenter reports the last one.
 * A pull on R.id.refreshLayout, where the layout holds one, refreshes the first page.
 */
public abstract class BaseListFragment<P extends PagingPresenter> extends MvpFragment<P> implements PagingView {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LoadingDialog loadingDialog;
    public boolean refreshing;
    public boolean loadingMore;
    public boolean loadComplete;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                if (!list.canScrollVertically(1) && !list.canScrollHorizontally(1)
                        && list.getAdapter() != null && !refreshing && !loadingMore && !loadComplete) {
                    getPresenter().loadMore();
                }
            }
        });
        getPresenter();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getPresenter().start();
        getPresenter().refresh(false);
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    /** Reloads the first page as a pull to refresh. */
    public void onRefresh() {
        getPresenter().refresh(true);
    }

    public Context getFragmentContext() {
        return getContext();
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
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingMore = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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
