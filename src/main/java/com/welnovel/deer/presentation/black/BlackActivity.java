/*
 * Lists blocked users in a swipeable recycler view. Each row gets a single right-side unblock menu
 * button. Tapping it closes the menu and asks the presenter to unblock that row. The presenter
 * reports back through showResult, which turns "success" and "fail" into fixed toasts and shows
 * any other text as it is.
 */
package com.welnovel.deer.presentation.black;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.blacklist.BlacklistListPresenter;
import app.blacklist.BlacklistPresenter;
import app.blacklist.BlacklistView;
import app.util.ToastHelper;

@SuppressLint("NonConstantResourceId")
public class BlackActivity extends BaseListActivity<BlacklistPresenter> implements BlacklistView {

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.recycler_view)
    public SwipeRecyclerView recyclerView;
    /**
     * Holds the same instance that createPresenter returns, typed as BlacklistListPresenter so
     * unblockUser can be called. It stays null until createPresenter runs.
     */
    public BlacklistListPresenter presenter;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, BlackActivity.class);
    }

    @NonNull @Override public BlacklistPresenter createPresenter() {
        presenter = new BlacklistListPresenter();
        return presenter;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_black_listview;
    }

    /**
     * Uses the bound tb and recyclerView, so it must run after binding. onCreate calls it after
     * super.onCreate.
     */
    public final void setupViews() {
        tb.setNavigationOnClickListener(v -> onNavigationClick(v));
        RecyclerViewItemDecoration.Builder builder = new RecyclerViewItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.bg_gallery));
        // The divider is drawn 2 units thick in the bg_gallery color.
        builder.thickness(2);
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * 创建菜单：
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.item_height);

        // 各种文字和图标属性设置。
        SwipeMenuItem unblockItem = new SwipeMenuItem(getViewContext()).
            setImage(R.drawable.ic_msg_unblack).
            setText("释放").
            setTextColor(Color.WHITE).
            setWidth(width).
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the right-side menu gets an item, and the left menu stays empty.
        rightMenu.addMenuItem(unblockItem);// 添加一个按钮到右侧侧菜单
    };

    /**
     * 菜单点击监听。
     */
    public OnItemMenuClickListener itemMenuClickListener = (menuBridge, position) -> onMenuItemClick(menuBridge, position);

    /**
     * position is the row's adapter position, and menuPosition is the index inside that row's
     * menu. With one button, menuPosition is always 0.
     */
    private void onMenuItemClick(SwipeMenuBridge menuBridge, int position) {
        // 任何操作必须先关闭菜单
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection();    // Item的方向。
        int menuPosition = menuBridge.getPosition();  // Item的菜单的position。
        // Only the right side has a menu, so swipes in other directions do nothing.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            presenter.unblockUser(position, menuPosition);
        }
    }

    /**
     * For example, "fail" shows the retry toast, while an error message from the presenter is
     * shown unchanged.
     */
    @Override public void showResult(String result) {
        if ("success".equals(result)) {
            ToastHelper.INSTANCE.showText("释放成功");
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("释放失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    /**
     * The presenter hands its adapter here; the list base puts it on the list.
     */
    @Override public void setAdapter(BaseQuickAdapter mAdapter) {
        super.setAdapter(mAdapter);
    }
}
