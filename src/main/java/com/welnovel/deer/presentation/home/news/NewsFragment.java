/*
 * Shows the message list with a tappable header, which carries an unread badge and the latest
 * system message, and lets each row be swiped for block, report and delete actions. The fragment
 * builds the views, then hands user actions to MessagePresenter and gets results back through the
 * MessageView callbacks, which show toasts, fill the header or fill the report dialog. Reporting
 * takes two rounds: openReportDialog asks the presenter for report types, and showReportTypes
 * later fills the dialog's grid. The list reloads whenever the fragment becomes visible again
 * after being hidden or paused.
 */
package com.welnovel.deer.presentation.home.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListFragment;
import com.welnovel.deer.data.bean.MessageLike;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.message.MessagePresenter;
import app.message.MessageView;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.SafeClickListener;
import app.util.ToastHelper;
import com.welnovel.deer.widget.listener.RunnableTouchListener;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class NewsFragment extends BaseListFragment<MessagePresenter> implements MessageView, View.OnClickListener {

    @BindView(R.id.tb)
    public Toolbar tb;

    @BindView(R.id.recyclerView)
    public SwipeRecyclerView recyclerView;

    /**
     * Header count text. It is set only in initRecyclerView and read by showSystemMessage, so that
     * callback needs the header to be built first.
     */
    public TextView badgeView;

    public TextView systemMessageView;

    /**
     * Starts true so the first onResume does not reload; onPause clears it so that only a return
     * from pause reloads.
     */
    public boolean resumed = true;

    /**
     * Same instance that createPresenter returns, kept so that dialogs and listeners can call it
     * directly.
     */
    public MessagePresenter presenter;

    /**
     * Grid inside the report dialog now open; openReportDialog sets it before asking for report
     * types, and showReportTypes fills it.
     */
    public RecyclerView reportRecyclerView;

    public ReportAdapter reportAdapter;

    public AlertDialog reportDialog;

    public String reportDetail;


    /**
     * Both swipe listeners are method references held in fields and installed on the list in
     * initRecyclerView.
     */
    public SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;
    /**
     * RecyclerView Item的Click.
     */
    public OnItemMenuClickListener onItemMenuClickListener = this::onSwipeMenuItemClick;

    /**
     * Chosen report category; it is reset to null whenever a new type list arrives, and it must be
     * set before a report can be saved.
     */
    public ReportType selectedReportType = null;

    public static Fragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void refresh() {
        onRefresh();
    }

    /**
     * Only the confirm button passes the row position on to the presenter; cancel does nothing.
     */
    public final void confirmBlock(int position) {
        DialogUtils.getInstance().showAlertDialog(getViewContext(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.blockUser(position);
            }

            @Override
            public void onCancel() {
            }
        }, getString(R.string.alert_block_tip));
    }

    @NonNull
    @Override
    public MessagePresenter createPresenter() {
        presenter = new MessagePresenter();
        return presenter;
    }

    public final void initRecyclerView() {
        recyclerView.addItemDecoration(
                new RecyclerViewItemDecoration.Builder(getActivity())
                        .color(ContextCompat.getColor(getViewContext(), R.color.global_divider))
                        .thickness(2)
                        .build());
        // Inflated against the list so it gets proper layout params, but not attached;
        // addHeaderView puts it above the rows.
        View view = getLayoutInflater().inflate(R.layout.view_header_interactive, recyclerView, false);
        badgeView = view.findViewById(R.id.tv_count);
        systemMessageView = view.findViewById(R.id.tv_content);
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Navigator.openInteractive(getViewContext());
            }
        });
        recyclerView.addHeaderView(view);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(onItemMenuClickListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initToolbar() {
        // The touch listener is given scrollToTop, so touching the toolbar brings the list back to
        // its first item.
        tb.setOnTouchListener(new RunnableTouchListener(() -> scrollToTop()));
    }

    /**
     * Items are added in the order block, report, delete, so the menu index that
     * onSwipeMenuItemClick receives is 0, 1 or 2 in that order. All three share the width of
     * global_default_padding and fill the row height.
     */
    private void createSwipeMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

        int width = getResources().getDimensionPixelSize(R.dimen.global_default_padding);

        SwipeMenuItem black = new SwipeMenuItem(getViewContext());
        black.setImage(R.drawable.ic_app_black);
        black.setText("拉黑");
        black.setTextColor(Color.WHITE);
        black.setWidth(width);
        black.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(black);

        SwipeMenuItem report = new SwipeMenuItem(getViewContext());
        report.setImage(R.drawable.ic_app_report);
        report.setText("举报");
        report.setTextColor(Color.WHITE);
        report.setWidth(width);
        report.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(report);

        SwipeMenuItem delete = new SwipeMenuItem(getViewContext());
        delete.setImage(R.drawable.ic_item_delete);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setWidth(width);
        delete.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(delete);
    }

    /**
     * The row position is captured by the save listener, so the report always targets the row for
     * which the dialog was opened.
     */
    public final void openReportDialog(int position) {
        reportDialog = new AlertDialog.Builder(getViewContext()).create();
        View view = View.inflate(getViewContext(),R.layout.dialog_report, null);
        reportDialog.setView(view,0,0,0,0);
        ImageView close = view.findViewById(R.id.iv_close);
        EditText detail = view.findViewById(R.id.input);
        Button save = view.findViewById(R.id.btn_confirm);
        reportRecyclerView = view.findViewById(R.id.recyclerView);
        // The answer arrives later in showReportTypes, which relies on reportRecyclerView having
        // been set on the line above.
        presenter.loadReportTypes();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(getViewContext(), detail);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no category picked, a toast is shown and the dialog stays open. A non-empty
                // trimmed detail goes through checkAndReport, and an empty one is sent straight to
                // reportUser.
                if (selectedReportType != null) {
                    KeyboardUtils.showKeyboard(getViewContext());
                    reportDetail = detail.getText().toString().trim();
                    if (!TextUtils.isEmpty(reportDetail)) {
                        presenter.checkAndReport(reportDetail, position, selectedReportType.reportTypeId);
                    } else {
                        presenter.reportUser(position, selectedReportType.reportTypeId, reportDetail);
                    }
                    reportDialog.dismiss();
                } else {
                    ToastHelper.INSTANCE.showToast(R.string.select_report_type);
                }
            }
        });
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        // The transparent background is applied after show(), on the dialog's window, so only the
        // inflated layout's own background is visible.
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void showBlockResult(String result) {
        // "success" and "fail" map to fixed texts; any other string, such as a message from the
        // presenter, is shown as it is.
        if ("success".equals(result)) {
            ToastHelper.INSTANCE.showText("拉黑成功");
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("拉黑失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showReportResult(String result) {
        if ("success".equals(result)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showReportTypes(ArrayList<ReportType> reportTypeList) {
        // A fresh list clears any earlier choice, so a type from a previous dialog cannot be
        // submitted.
        selectedReportType = null;
        // Three columns. Nested scrolling is off so the grid scrolls with the dialog, and change
        // animations are off so redrawing the selection on each tap does not flash.
        reportRecyclerView.setLayoutManager(new GridLayoutManager(getViewContext(), 3));
        reportRecyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) reportRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(reportTypeList);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).setSelectedPosition(position);
                // The selection is stored in the adapter for highlighting and in
                // selectedReportType for the save button; notifyDataSetChanged redraws every cell
                // so the old highlight clears.
                adapter.notifyDataSetChanged();
                selectedReportType = reportTypeList.get(position);
            }
        });
        reportRecyclerView.setAdapter(reportAdapter);
    }

    /**
     * These MessageView entry points turn a row position into the report dialog or into the block
     * confirmation.
     */
    @Override
    public void onReportClicked(int position) {
        openReportDialog(position);
    }

    @Override
    public void onBlockClicked(int position) {
        confirmBlock(position);
    }

    @Override
    public void showSystemMessage(MessageLike messageLike) {
        // Badge examples: a count of 150 shows "99+", 5 shows "5", and 0 or less hides the badge.
        // Empty or null content falls back to placeholder text.
        if (messageLike.count > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (messageLike.count > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(messageLike.count));
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(messageLike.content)) {
            systemMessageView.setText("暂无系统消息");
        } else {
            systemMessageView.setText(messageLike.content);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the mark-all-read button is registered to this listener, in onViewCreated.
        if (v.getId() == R.id.btn_all_read) {
            presenter.markAllRead(true, -1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The page name for analytics is the package name plus ".NewsFragment". Tracking ends when
        // the fragment is hidden and starts when it is shown, and showing it also reloads the
        // list.
        if (hidden) {
            MobclickAgent.onPageEnd(getClass().getPackage().getName() + ".NewsFragment");
        } else {
            MobclickAgent.onPageStart(getClass().getPackage().getName() + ".NewsFragment");
        }
        if (!hidden) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: on the first resume resumed is still true, so nothing reloads; after a pause,
        // the next resume reloads once.
        if (!resumed) {
            onRefresh();
        }
        resumed = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initRecyclerView();
        setOnClickListeners(view, this, R.id.btn_all_read);


    }

    private void onSwipeMenuItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // 任何操作必须先关闭菜单。
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
        int index = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        // Only the right-side menu is handled, and it is the only one createSwipeMenu fills; the
        // row and the item index are passed together to handleAction.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {

            presenter.handleAction(adapterPosition, index);
        }
    }
}
