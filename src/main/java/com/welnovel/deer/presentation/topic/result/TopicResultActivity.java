/*
 * Shows one topic's results in a list, for the topic name passed in the start intent under
 * "select_topic", and lets the user report an item or block a user from it. A ReportPresenter is
 * built from that topic and the image viewer. The presenter answers through the ReportView
 * callbacks, which show toasts or fill the report dialog's type grid. Pictures open in the
 * ImageWatcher and are loaded through Glide. A back press closes the picture viewer before it
 * leaves the screen, and a matching EventBus text refreshes the list.
 */
package com.welnovel.deer.presentation.topic.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mob.tools.utils.UIHandler;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.widget.PicLoadListener;
import app.topic.report.ReportContract;
import app.topic.report.ReportPresenter;
import app.topic.report.ReportView;
import app.util.DialogUtils;
import app.util.DeviceUtils;
import app.util.KeyboardUtils;
import app.util.ToastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class TopicResultActivity extends BaseListActivity<ReportContract> implements
        ReportView,
        View.OnClickListener,
        ImageWatcher.OnPictureLongPressListener,
        ImageWatcher.Loader,
        Handler.Callback {

    /**
     * Read from the intent in initView and passed to Navigator.openRelease when the button is
     * clicked.
     */
    public String topic;

    /**
     * Reset to null each time showReportTypes builds a new grid and set by a grid click; while it
     * is null, confirm only shows a toast.
     */
    public ReportType selectedReportType = null;
    public String inputText;
    /**
     * Replaced on each showReportDialog call; the close and confirm listeners dismiss the dialog
     * they were built with.
     */
    public AlertDialog reportDialog;
    /**
     * Set only by createPresenter, so the report, block and refresh calls depend on that having
     * run.
     */
    public ReportPresenter presenter;

    public ReportAdapter reportAdapter;

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.toolbarTitle)
    public TextView toolbarTitle;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.mImageWatcher)
    public ImageWatcher mImageWatcher;

    /**
     * The type grid inside the current report dialog; showReportDialog finds it before calling
     * loadReportTypes, so showReportTypes has a target to fill.
     */
    public RecyclerView reportList;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The "select_topic" key must match the key that initView and createPresenter read back.
     */
    public static Intent getStartIntent(Context context, String name) {
        Intent intent = new Intent(context, TopicResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("select_topic", name);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_act_result;
    }

    @Override
    public void configureAdapter(BaseQuickAdapter adapter) {
        super.configureAdapter(adapter);
        // The empty layout shows while the adapter has no rows.
        adapter.setEmptyView(R.layout.empty_result_view, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Only onConfirm calls blockUser; cancelling leaves everything as it was.
     */
    public final void confirmBlacklist(int targetId) {
        DialogUtils.getInstance()
                .showAlertDialog(this, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.blockUser(targetId);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, getString(R.string.confirm_block));
    }

    @Override
    public void showReportResult(String msg) {
        // equals is called on the constant, so a null msg falls through to the last branch; any
        // message other than "success" or "fail" is shown as is.
        if ("success".equals(msg)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
        } else if ("fail".equals(msg)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(msg);
        }
    }

    @Override
    @NonNull
    public ReportContract createPresenter() {
        // For example, an intent from getStartIntent(ctx, "cats") gives the presenter "cats", the
        // same value initView puts in the title.
        return presenter = new ReportPresenter(this, mImageWatcher, getIntent().getStringExtra("select_topic"));
    }

    @Override
    public void onReportClicked(int id) {
        showReportDialog(id);
    }

    public final void initView() {
        topic = getIntent().getStringExtra("select_topic");
        // Routed through onBackPressed so an open picture closes before the screen does.
        tb.setNavigationOnClickListener(this::onNavigationClick);
        toolbarTitle.setText(topic);
        // onClick ignores which view was clicked and always opens the release screen for the
        // current topic.
        bindOnClickLister(this, R.id.btn);
        recyclerView.addItemDecoration(
                new RecyclerViewItemDecoration.Builder(this)
                        .color(ContextCompat.getColor(this, R.color.colorBg))
                        .thickness(1)
                        .build()
        );

        mImageWatcher.setTranslucentStatus(DeviceUtils.getStatusBarHeight(this));
        mImageWatcher.setErrorImageRes(R.mipmap.image_error);
        mImageWatcher.setOnPictureLongPressListener(this);
        // With the activity as loader, each picture the viewer asks for is fetched by load below.
        mImageWatcher.setLoader(this);
    }

    @Override
    public void showBlackResult(String msg) {
        if ("success".equals(msg)) {
            ToastHelper.INSTANCE.showText("拉黑成功");
        } else if ("fail".equals(msg)) {
            ToastHelper.INSTANCE.showText("拉黑失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(msg);
        }
    }

    @Override
    public void onBlockClicked(int targetId) {
        confirmBlacklist(targetId);
    }

    /**
     * Builds a new dialog on every call, for the item id given.
     */
    public final void showReportDialog(int itemId) {
        reportDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.topic_report_dialog_view, null);

        reportDialog.setView(view, 0, 0, 0, 0);
        ImageView close = view.findViewById(R.id.close);
        EditText inputEdit = view.findViewById(R.id.inputEdit);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        reportList = view.findViewById(R.id.recyclerView);
        presenter.loadReportTypes();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(TopicResultActivity.this, inputEdit);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type is required and the text is optional. For example, "  spam " trims to
                // "spam" and goes to checkAndReport("spam", itemId, typeId). Blank input goes to
                // reportItem with an empty string. The dialog closes only after a request is sent.
                if (selectedReportType != null) {
                    //发起举报的请求
                    KeyboardUtils.showKeyboard(TopicResultActivity.this);
                    inputText = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(inputText)) {
                        presenter.checkAndReport(inputText, itemId, selectedReportType.reportTypeId);
                    } else {
                        presenter.reportItem(itemId, selectedReportType.reportTypeId, inputText);
                    }
                    reportDialog.dismiss();
                } else {
                    ToastHelper.INSTANCE.showToast(R.string.report_type_need_select);
                }
            }
        });
        // Outside taps do not dismiss the dialog; the close button and confirm do.
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void sendShareMessage(Message msg) {
        // The activity is the callback, so the message comes back to handleMessage.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // The share outcome text the presenter put in obj.
        ToastHelper.INSTANCE.showText((String) msg.obj);
        // Returning false reports the message as not fully handled by this callback.
        return false;
    }

    @Override
    public void showReportTypes(ArrayList<ReportType> reportTypes) {
        // The new adapter starts with nothing selected, so any earlier choice is cleared to match.
        selectedReportType = null;
        reportList.setLayoutManager(new GridLayoutManager(this, 3));
        reportList.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) reportList.getItemAnimator()).setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(reportTypes);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).setSelectedPosition(position);
                // A full refresh redraws every cell, so the previously selected cell loses its
                // mark.
                adapter.notifyDataSetChanged();
                // The position indexes the same list the adapter was built from.
                selectedReportType = reportTypes.get(position);
            }
        });
        reportList.setAdapter(reportAdapter);
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returns true when the viewer used the press itself; only otherwise
        // does the activity go back.
        if (!mImageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Navigator.openRelease(this, topic);
    }

    @Override
    public void onPictureLongPress(ImageView imageView, String content, int index) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessageEv receives events only while
        // the activity exists.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        // Loads as a bitmap; PicLoadListener passes the result to the viewer's callback.
        Glide.with(context)
                .asBitmap().load(url)
                .into(new PicLoadListener(loadCallback));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEv(String text) {
        // Only this one text refreshes the list; any other posted string is ignored.
        switch (text) {
            case "动态发布成功":
                presenter.refresh(true);
                break;
        }
    }

}
