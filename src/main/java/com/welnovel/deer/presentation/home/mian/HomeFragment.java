/*
 * Runs the home screen: a vertical feed list, a horizontal strip of hot topics, a one-time guide
 * over the add button, a report dialog, a block confirmation and an emoji panel for sending
 * messages. User actions go to the HomePresenter, which answers through the HomeView callbacks
 * (showTopics, showReportTypes, showFeedPage, showFeed, showReportResult and others) to update the
 * views. The report flow shares fields across calls: showReportDialog stores the dialog's list in
 * reportTypeRecyclerView and requests types, showReportTypes fills that list and clears
 * selectedReportType, and the confirm button reads the selection. homeBeans keeps the loaded feed
 * items.
 */
package com.welnovel.deer.presentation.home.mian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.tools.utils.UIHandler;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListFragment;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.TopicBean;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.help.HorizontalItemDecoration;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;
import com.umeng.analytics.MobclickAgent;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.home.feed.HomePresenter;
import app.home.feed.HomeView;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.KvStore;
import app.util.Logger;
import app.util.ToastHelper;
import com.welnovel.deer.widget.listener.RunnableTouchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.IGuide;
import com.qw.curtain.lib.OnViewInTopClickListener;
import com.qw.curtain.lib.Padding;
import com.qw.curtain.lib.shape.RoundShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("NonConstantResourceId")
public class HomeFragment extends BaseListFragment<HomePresenter> implements HomeView, View.OnClickListener, Handler.Callback {

    @BindView(R.id.layout)
    public FrameLayout layout;
    /**
     * Same object that createPresenter returns; it is assigned there so the view callbacks below
     * can call it directly.
     */
    public HomePresenter presenter;
    @BindView(R.id.recyclerView2)
    public RecyclerView topicRecyclerView;
    public AlertDialog reportDialog;
    public ReportAdapter reportAdapter;
    /**
     * Points at the list inside the most recently built report dialog; showReportTypes fills
     * whatever this holds when the types arrive.
     */
    public RecyclerView reportTypeRecyclerView;

    public String reportContent;
    /**
     * Null until a type is tapped in the report grid; confirm refuses to send while it is null.
     */
    public ReportType selectedReportType = null;
    @BindView(R.id.tb)
    public Toolbar tb;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.mEmojiPanelView)
    public EmojiPanelView mEmojiPanelView;

    /**
     * Replaced by showFeedPage and appended to by showFeed, e.g. a page of 10 then 10 more gives
     * 20.
     */
    public List<HomeBean> homeBeans = new ArrayList<>();

    public HomeFragment() {
        new FixedPreloadSizeProvider<>(150, 150);
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Blocking happens only on confirm; cancelling does nothing, so no request is sent.
     */
    public final void showBlacklistConfirm(final int userId) {
        DialogUtils.getInstance().showAlertDialog(getViewContext(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.blockUser(userId);
            }

            @Override
            public void onCancel() {

            }
        }, getString(R.string.black_list));
    }

    @NonNull
    @Override
    public HomePresenter createPresenter() {
        // The host must be a HomeActivity: a detached fragment fails requireNonNull, and any other
        // activity fails the cast.
        return presenter = new HomePresenter(getViewContext(), Objects.requireNonNull((HomeActivity) getActivity()).mImageWatcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        initView();
        setOnClickListeners(view, this, R.id.tv_title_release, R.id.btn_add, R.id.tv_filter);
        // Runs after initView and the click listeners, so the guide is laid over a fully set-up
        // screen.
        showGuide();
    }

    public void showGuide() {
        // The flag is written both on the button tap and straight after show, so the guide appears
        // at most once even if it is closed some other way.
        if (!KvStore.INSTANCE.getBoolean("guide_home")) {
            Curtain builder = new Curtain(getActivity());
            // Looks up the add button through the activity, so the button must exist in the
            // activity's current view tree when this runs.
            builder.withShape(getActivity().findViewById(R.id.btn_add), new RoundShape(60F));
            builder.withPadding(getActivity().findViewById(R.id.btn_add), Padding.all(25));
            builder.setTopView(R.layout.view_guide);
            builder.addOnTopViewClickListener(R.id.i_know, new OnViewInTopClickListener<IGuide>() {
                @Override
                public void onClick(View v, IGuide controller) {
                    KvStore.INSTANCE.put("guide_home", true);
                    controller.dismissGuide();

                }
            });
            builder.show();
            KvStore.INSTANCE.put("guide_home", true);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        // Touching the toolbar smoothly scrolls the feed back to its first item.
        tb.setOnTouchListener(new RunnableTouchListener(this::scrollToTop));

        RecyclerViewItemDecoration.Builder builder = new RecyclerViewItemDecoration.Builder(getActivity());
        builder.color(ContextCompat.getColor(getViewContext(), R.color.b1A1A1A));
        builder.thickness(4);
        recyclerView.addItemDecoration(builder.build());
        mEmojiPanelView.initAdapter();
        initTopicList();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the feed is being dragged or is settling and
                // resumed once it stops, so scrolling is not slowed by decoding.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getViewContext())
                            .resumeRequests();
                } else {
                    Glide.with(getViewContext())
                            .pauseRequests();
                }
            }
        });
    }

    @Override
    public void showTopics(List<TopicBean> hotTopics) {
        Logger.i("话题长度:" + hotTopics.size());
        // Each call builds a new adapter over the given list, replacing any earlier topic strip
        // contents.
        BaseQuickAdapter<TopicBean, CommonViewHolder> adapter = new HomeTopAdapter(hotTopics);
        topicRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the topic result screen with the title of the tapped topic, read from the
                // adapter's current data.
                Navigator.openTopicResult(getViewContext(), ((TopicBean) adapter.getData().get(position)).topicTitle);
            }
        });
    }

    @Override
    public void onReportClicked(int position) {
        // The position is kept by the dialog's confirm handler and passed on unchanged to the
        // presenter.
        showReportDialog(position);
    }

    @Override
    public void onBlockClicked(int userId) {
        showBlacklistConfirm(userId);
    }

    @Override
    public void onPullToRefresh() {
        // A pull to refresh reloads the horizontal topic strip as well; it stays visible.
        presenter.loadHotTopics();
    }

    public final void showReportDialog(int position) {
        reportDialog = new AlertDialog.Builder(getViewContext()).create();
        View inflate = View.inflate(getViewContext(), R.layout.dialog_report, null);
        reportDialog.setView(inflate, 0, 0, 0, 0);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        EditText input = inflate.findViewById(R.id.input);
        Button btn_confirm = inflate.findViewById(R.id.btn_confirm);
        // Stored before loadReportTypes is called so that showReportTypes has this dialog's list
        // to fill when the types arrive.
        reportTypeRecyclerView = inflate.findViewById(R.id.recyclerView);
        presenter.loadReportTypes();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(getViewContext(), input);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedReportType != null) {
                    KeyboardUtils.showKeyboard(getViewContext());
                    reportContent = input.getText().toString().trim();
                    // Non-empty text goes through checkAndReport; an empty or whitespace-only text
                    // is sent through reportItem with the empty string.
                    if (!TextUtils.isEmpty(reportContent)) {
                        presenter.checkAndReport(reportContent, position, selectedReportType.reportTypeId);
                    } else {
                        presenter.reportItem(position, selectedReportType.reportTypeId, reportContent);
                    }
                    reportDialog.dismiss();
                } else {
                    ToastHelper.INSTANCE.showToast(R.string.select_report_type);
                }
            }
        });
        // Tapping outside does not close the dialog; only the close icon or a successful confirm
        // does.
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        // A transparent window background leaves just the inflated layout visible, without the
        // default dialog frame.
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void initTopicList() {
        topicRecyclerView.setVisibility(View.VISIBLE);
        // Horizontal, not reversed, so topics run left to right; the presenter's reply reaches
        // showTopics.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getViewContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        topicRecyclerView.addItemDecoration(new HorizontalItemDecoration(20));
        presenter.loadHotTopics();
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        // The empty view is set before binding, so an empty feed shows the placeholder layout
        // inside the feed list.
        adapter.setEmptyView(R.layout.view_empty, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void showFeedPage(List<HomeBean> data, boolean hasMore) {
        // Clear then add: a fresh page replaces all earlier items rather than adding to them.
        homeBeans.clear();
        homeBeans.addAll(data);
        Logger.i("数据长度 onLoadData :" + homeBeans.size());
    }

    @Override
    public void showReportResult(String data) {
        // The literal replies "success" and "fail" map to fixed messages; any other reply is shown
        // to the user as is.
        if ("success".equals(data)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
        } else if ("fail".equals(data)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(data);
        }
    }

    @Override
    public void showBlockResult(String data) {
        // Same mapping as the report result: fixed texts for "success" and "fail", otherwise the
        // server text itself.
        if ("success".equals(data)) {
            ToastHelper.INSTANCE.showText("拉黑成功");
        } else if ("fail".equals(data)) {
            ToastHelper.INSTANCE.showText("拉黑失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(data);
        }
    }

    @Override
    public void showReportTypes(List<ReportType> reportTypes) {
        // Cleared so that a type chosen in an earlier dialog is not reused by this one's confirm
        // button.
        selectedReportType = null;
        // Three types per row.
        reportTypeRecyclerView.setLayoutManager(new GridLayoutManager(getViewContext(), 3));
        reportTypeRecyclerView.setNestedScrollingEnabled(false);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) reportTypeRecyclerView.getItemAnimator();
        // Switching off change animations keeps the full refresh after each tap from cross-fading
        // every cell; the cast assumes the list still uses a SimpleItemAnimator.
        itemAnimator.setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(reportTypes);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ReportAdapter) adapter).setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // Reads from the list passed in here, which is the same list the adapter was built
                // on, so positions match.
                selectedReportType = reportTypes.get(position);
            }
        });
        reportTypeRecyclerView.setAdapter(reportAdapter);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_release:
                // Opened with request code 107, which onActivityResult here does not handle.
                Navigator.openTopic((Activity) getViewContext(), "", 1, 107);
                break;
            case R.id.btn_add:
                Navigator.openRelease(getViewContext(), "");
                break;
            case R.id.tv_filter:
                // Request code 101 is the one onActivityResult checks for when the filter screen
                // returns.
                Navigator.openFilter(this, 101);
                break;
        }
    }

    @Override
    public void onWeChatClicked(int userId) {
        // Every tap sets a new send listener, so a sent message goes to the user of the latest
        // tap.
        mEmojiPanelView.showPanel();
        mEmojiPanelView.setSendListener(new EmojiPanelView.OnSendListener() {
            @Override
            public void onSend(String message) {
                presenter.addWeChat(userId, message);
            }
        });
    }

    @Override
    public void showFeed(List<HomeBean> data) {
        // Appends to the current items; showFeedPage is the one that resets them.
        homeBeans.addAll(data);
        Logger.i("数据长度 onMoreData :" + homeBeans.size());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mEmojiPanelView.hidePanel();
        if (hidden) {
            // The page name is the package name plus ".HomeFragment", e.g.
            // "com.welnovel.deer.presentation.home.mian.HomeFragment"; hiding ends the page and
            // showing starts it.
            MobclickAgent.onPageEnd(this.getClass().getPackage().getName() + ".HomeFragment");
        } else {
            MobclickAgent.onPageStart(this.getClass().getPackage().getName() + ".HomeFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the emoji panel on pause, as on hide, keeps it from staying open when the user
        // comes back.
        mEmojiPanelView.hidePanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the filter screen (request 101) with result code 102 reloads the
        // feed; other results are ignored.
        if (requestCode == 101 && resultCode == 102) {
            onRefresh();
        }
    }

    @Override
    public void showShareMessage(Message msg) {
        // Hands the message to the library's UI handler with this fragment as callback, so
        // handleMessage receives it.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // msg.obj must be a String; any other object fails the cast.
        showToast((String) msg.obj);
        return false;
    }
}
