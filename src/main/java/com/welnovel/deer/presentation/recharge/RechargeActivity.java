/*
 * Shows the recharge goods as a four-column grid and reacts to taps on them. The loader base gets
 * a GoodsPresenterImpl from createPresenter and later passes it to onPresenterLoaded, which casts it
 * and starts it. showGoods receives the goods list and builds the layout, adapter and click
 * handler in one pass. The toolbar's navigation button leads to onBackPressed.
 */
package com.welnovel.deer.presentation.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.GoodsBean;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.ui.help.CommonViewHolder;

import goods.purchase.GoodsAdapter;
import goods.purchase.GoodsPresenter;
import goods.purchase.GoodsPresenterImpl;
import goods.purchase.GoodsView;
import app.util.ToastHelper;

import java.util.List;

/**
 * 充值商品选择界面
 */
public class RechargeActivity extends MvpLoaderActivity<GoodsPresenter>
        implements GoodsView {

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public GoodsPresenterImpl goodsPresenter;

    /**
     * Carries no extras, so the screen needs nothing from its caller.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, RechargeActivity.class);
    }

    @NonNull
    @Override
    public GoodsPresenter createPresenter() {
        // Stores the new presenter in the field as well as returning it, so goodsPresenter is set
        // even before onPresenterLoaded runs.
        return goodsPresenter = new GoodsPresenterImpl();
    }

    @Override
    public void onPresenterLoaded(GoodsPresenter presenter) {
        // The cast throws ClassCastException if any other GoodsPresenter implementation is passed
        // in.
        goodsPresenter = (GoodsPresenterImpl) presenter;
        goodsPresenter.start();
    }

    @Override
    public void showGoods(List<GoodsBean> data) {
        // Layout manager, nested-scroll setting and adapter are all replaced on every call, so a
        // repeat call rebuilds the grid from scratch.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));//4列
        recyclerView.setNestedScrollingEnabled(false);

        //初始化adapter
        BaseQuickAdapter<GoodsBean, CommonViewHolder> adapter = new GoodsAdapter(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //更新UI
                ((GoodsAdapter) adapter).setSelectedPosition(position);
                // A full refresh is needed so the previously selected cell is redrawn as well as
                // the new one.
                adapter.notifyDataSetChanged();
                //Toast显示
                int goodsTime = ((GoodsBean) adapter.getData().get(position)).goodsTime;
                // goodsTime is read from the tapped bean; a bean with goodsTime 3 shows "你点击了
                // 3个月".
                ToastHelper.INSTANCE.showText("你点击了 " + goodsTime + "个月");
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which must already have bound tb, or the listener call fails
        // on null.
        initToolbar();
    }

    public final void initToolbar() {
        tb.setNavigationOnClickListener(this::onNavigationBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    private void onNavigationBack(View v) {
        onBackPressed();
    }
}
