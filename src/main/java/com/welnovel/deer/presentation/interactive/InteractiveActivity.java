/*
 * Shows a list whose rows swipe open a right-side menu offering block, report and delete, and
 * passes menu taps to a MessageLikePresenter through onItemAction. The ReportView callbacks
 * onBlockClicked and onReportClicked lead to a confirmation dialog or a report dialog, and results
 * come back as toasts through showBlockResult and showReportResult. The report dialog's grid is
 * filled only when the presenter answers loadReportTypes by calling showReportTypes. The dialog,
 * its grid view, its adapter and the chosen type live in fields shared by showReasonDialog,
 * showReportTypes and the submit handler.
 */
package com.welnovel.deer.presentation.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.callback.ConfirmCallback;
import app.message.like.MessageLikePresenter;
import app.message.like.ReportPresenter;
import app.message.like.ReportView;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.ToastHelper;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class InteractiveActivity extends BaseListActivity<ReportPresenter> implements ReportView {

    @BindView(R.id.recyclerView)
    public SwipeRecyclerView recyclerView;
    @BindView(R.id.tb)
    public Toolbar tb;
    /**
     * Builds three right-side items per row, each the same width taken from swipe_item_width and
     * the full row height. The order they are added sets their menu positions: 0 for block, 1 for
     * report and 2 for delete.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width);

        SwipeMenuItem blockItem = new SwipeMenuItem(getActivity())
                .setImage(R.drawable.selector_pullblack)
                .setText("拉黑")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(blockItem); // 在Item右侧添加一个菜单。

        SwipeMenuItem reportItem = new SwipeMenuItem(getActivity())
                .setImage(R.drawable.selector_report)
                .setText("举报")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(reportItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setImage(R.drawable.selector_delete)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(deleteItem);

    };
    public OnItemMenuClickListener onItemMenuClickListener = (menuBridge, adapterPosition) -> {
        // Closes the open menu before acting, so the row slides back whatever the presenter then
        // does.
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection();
        int menuPosition = menuBridge.getPosition();
        // -1 is the right-side menu
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            // Passes the row's adapter position and the tapped item's index, so tapping report on
            // the row at adapter position 3 calls onItemAction(3, 1).
            this.presenter.onItemAction(adapterPosition, menuPosition);
        }
    };
    /**
     * Holds the same object that createPresenter returns, typed so that blockUser, loadReportTypes
     * and the report calls can be made on it; it stays null until createPresenter runs.
     */
    public MessageLikePresenter presenter;


    public static Intent createIntent(Context context) {
        return new Intent(context, InteractiveActivity.class);
    }


    /**
     * Only a confirm reaches presenter.blockUser, and cancelling does nothing.
     */
    public final void confirmBlockUser(final int position){
        DialogUtils.getInstance().showAlertDialog(getActivity(), new ConfirmCallback(){
            @Override
            public void onConfirm() {
                presenter.blockUser(position);
            }
            @Override
            public void onCancel() {

            }

        }, getString(R.string.confirm_block));
    }

    @Override
    public void showBlockResult(String result) {
        // The codes "success" and "fail" map to fixed messages, and any other string is shown as
        // it is.
        if("success".equals(result)){
            ToastHelper.INSTANCE.showText("拉黑成功");
        } else if("fail".equals(result)){
            ToastHelper.INSTANCE.showText("拉黑失败，请重试！");
        }else{
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showReportResult(String result) {
        if("success".equals(result)){
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
        } else if("fail".equals(result)){
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        }else{
            ToastHelper.INSTANCE.showText(result);
        }
    }

    /**
     * These fields are rewritten each time the report dialog opens, and they are read by its
     * submit handler and by showReportTypes.
     */
    public AlertDialog reportDialog;
    public RecyclerView typeRecyclerView;
    public String reportContent;
    public ReportAdapter adapter;
    /**
     * 当前选中的item
     */
    public ReportType selectedReportType = null;
    @NonNull
    @Override
    public ReportPresenter createPresenter() {
        // Keeps the presenter in the typed field while also returning it to the base class.
        return presenter = new MessageLikePresenter(getActivity());
    }

    @Override
    public void onBlockClicked(int position) {
        confirmBlockUser(position);
    }

    @Override
    public void onReportClicked(int position) {

        showReasonDialog(position);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupRecyclerView dereferences tb and recyclerView, so it has to run after
        // super.onCreate, once the views exist.
        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interactive;
    }

    @Override
    public void showReportTypes(final ArrayList<ReportType> reportTypes) {
        // Clears any choice left over from an earlier dialog, so submit can't send a stale type.
        selectedReportType = null;
        // Uses a three-column grid, and turns nested scrolling off because the grid sits inside
        // the dialog.
        typeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        typeRecyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) typeRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ReportAdapter(reportTypes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).setSelectedPosition(position);
                // Redraws every cell so the old selection is cleared and the new one is shown; the
                // change animations were turned off above, which keeps this full refresh from
                // flickering.
                adapter.notifyDataSetChanged();
                // Reads the type from the list passed to this call, the same list that backs the
                // adapter, so the position indexes match.
                selectedReportType = reportTypes.get(position);
            }
        });
        typeRecyclerView.setAdapter(adapter);
    }
    private void onNavigationClick(View view) {
        onBackPressed();
    }
    public final void showReasonDialog(final int position){
        // Each call builds a new dialog and replaces the reference held in reportDialog.
        reportDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.dialog_report_reason, null);
        // With zero spacing, the inflated layout fills the dialog edge to edge.
        reportDialog.setView(view, 0, 0, 0, 0);
        ImageView closeDialog=view.findViewById(R.id.iv_close);
        final EditText reasonEdit = view.findViewById(R.id.edit_reason);
        Button submit=view.findViewById(R.id.btn_submit);
        // Must be assigned before loadReportTypes, because showReportTypes sets up this view once
        // the presenter delivers the types.
        typeRecyclerView= view.findViewById(R.id.recyclerView);
        presenter.loadReportTypes();
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(getActivity(), reasonEdit);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type is required here; the reason text is optional, and whether it is empty
                // decides which presenter call is made.
                if (selectedReportType != null) {
                    KeyboardUtils.showKeyboard(getActivity());
                    reportContent = reasonEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(reportContent)) {
                        presenter.
                                reportMessage(reportContent, position, selectedReportType.reportTypeId);
                    }
                    else {
                        presenter.submitReport(position, selectedReportType.reportTypeId, reportContent);
                    }
                    // The dialog is dismissed only after a submission with a type; without one it
                    // stays open.
                    reportDialog.dismiss();
                }
                else{
                    ToastHelper.INSTANCE.showToast(R.string.report_type_need_select);
                }
            }
        });
        // Touches outside the dialog don't dismiss it, so typed text isn't lost by accident.
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        // Set after show, with a transparent background so only the layout's own drawing appears.
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void setupRecyclerView() {
        // The toolbar's navigation icon acts as back.
        tb.setNavigationOnClickListener(view -> onNavigationClick(view));
        // Draws a 2-thickness divider in the global_divider color between rows.
        recyclerView
                .addItemDecoration(new RecyclerViewItemDecoration.Builder(getActivity()).color(
                        ContextCompat.getColor(getActivity(), R.color.global_divider)).thickness(2).build());
        // The creator and the listener are fields, so every row gets the same menu and every tap
        // reaches onItemMenuClickListener.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(onItemMenuClickListener);
    }

}
