/*
 * Shows one post in a list header above its comments, and lets the reader like it, view its
 * images, play its voice clip, write a comment through an emoji panel, or report it.
 * createPresenter builds a DynamicDetailPresenter from the id in the launching intent. The
 * presenter answers through the DynamicView callbacks: showDynamicDetail stores the post in home
 * and bindHomeData fills the header, while showDynamicUpdate refreshes the counts and reloads the
 * list. home is read by every click handler and update method, so they rely on a detail callback
 * having arrived first. The voice clip plays on a shared AudioPlayer, and voiceAnimator marks that
 * the clip playing is this page's.
 */
package com.welnovel.deer.presentation.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseListActivity;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.presentation.common.adapter.ReportAdapter;
import com.welnovel.deer.ui.help.RecyclerViewItemDecoration;
import com.welnovel.deer.ui.widget.NineGridView;
import com.welnovel.deer.ui.widget.emoji.EmojiPanelView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.Navigator;
import app.rx.RxBus;
import app.prefs.AppPrefs;
import app.model.HomeData;
import app.dynamic.DynamicDetailPresenter;
import app.dynamic.DynamicPresenter;
import app.dynamic.DynamicView;
import app.ui.adapter.ImagePreviewAdapter;
import app.widget.PicLoadListener;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.DeviceUtils;
import app.util.GlideImageUtils;
import app.util.KeyboardUtils;
import app.util.TextFormatUtils;
import app.util.ToastHelper;
import g.h.c.o.image.ImageAnimator;
import g.h.c.o.image.ImageAnimator.FrameAnimation;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.audio.AudioUtils;
import widget.OptionPopup;
import callback.OptionCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

/**
 * @describe 评论页
 */
@SuppressLint("NonConstantResourceId")
public class CommentActivity extends BaseListActivity<DynamicPresenter> implements DynamicView,
        View.OnClickListener, ImageWatcher.OnPictureLongPressListener,
        ImageWatcher.Loader, OptionCallback
{
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.recycler_view)
    public SwipeRecyclerView recyclerView;
    @BindView(R.id.iw)
    public ImageWatcher mImageWatcher;
    @BindView(R.id.emojiView)
    public EmojiPanelView mEmojiPanelView;
    @BindView(R.id.btn_comment)
    public Button btn_comment;

    /**
     * Same object that createPresenter returns, typed as DynamicDetailPresenter so the handlers
     * can call its like, report and report-type methods.
     */
    public DynamicDetailPresenter presenter;
    /**
     * Post shown in the header. It is replaced on each detail or update callback and read by the
     * click handlers.
     */
    public HomeBean home;
    public ImageView headView;
    public ImageView moreView;
    public TextView nicknameView;
    public TextView timeView;
    public TextView contentView;
    public TextView expandView;
    public LinearLayout imageContainer;
    public NineGridView imageGridView;
    public TextView durationView;
    public ImageView voiceView;
    public TextView commentCountView;
    public LinearLayout likeLayout;
    public ImageView likeIconView;
    public TextView likeCountView;
    public TextView topicView;
    public ImageView addressIconView;
    public TextView addressView;
    public TextView distanceView;
    public TextView distanceUnitView;
    /**
     * Index from the launching intent, or -1 when the intent has none. It is sent with each
     * HomeData posted on RxBus.
     */
    public int position;
    public OptionPopup menuDialog;
    /**
     * Report type tapped in the dialog grid. It resets to null whenever types load, and the submit
     * button refuses to send while it is null.
     */
    public ReportType selectedReport = null;
    public RecyclerView reportList;
    public ReportAdapter reportAdapter;
    public String reportContent;
    public AlertDialog reportDialog;
    /**
     * Shared instance from AudioPlayer.getInstance. It is set only for voice posts and stays null
     * otherwise, which is why onDestroy checks it.
     */
    public AudioPlayer audioPlayer;
    /**
     * Non-null only while this page's clip animation runs. playVoice creates it, and completion or
     * a stop tap clears it, which is how the tap handler tells this page's playback apart from
     * another page's.
     */
    public FrameAnimation voiceAnimator;

    private void onNavigationClick(View view)
    {
        onBackPressed();
    }

    /**
     * Flips the expanded flag on the bean itself and redraws the line limit and label. A later
     * bindHomeData on the same object keeps the chosen state.
     */
    private void toggleExpanded(View view)
    {
        if (home.isExpanded()) {
            home.setExpanded(false);
        } else {
            home.setExpanded(true);
        }
        updateExpandText();
    }

    /**
     * Opens the viewer from the tapped thumbnail, passing all grid image views and all URLs in
     * matching order so the viewer can page between them.
     */
    private void onImageClick(int position, View imageView)
    {
        mImageWatcher.show(
                (ImageView) imageView, imageGridView.getImageViews(), Arrays.asList(home.attacheFileUrlList));
    }

    /**
     * Runs when the clip ends. It stops the animation, drops it so the next play builds a fresh
     * one, and puts back the still ic_audio_p3 image.
     */
    private void onAudioCompletion(ImageView view, MediaPlayer mediaPlayer)
    {
        voiceAnimator.stop();
        voiceAnimator = null;
        view.setBackgroundResource(R.mipmap.ic_audio_p3);
    }

    /**
     * createPresenter reads dynamicId back from these extras, and initView reads position; each
     * falls back to -1 when absent.
     */
    public static Intent createIntent(Context context, int position, long dynamicId)
    {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("dynamicId", dynamicId);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void showDynamicDetail(HomeBean dynamic)
    {
        this.home = dynamic;
        bindHomeData();
    }

    @Override
    public void setAdapter(final BaseQuickAdapter adapter)
    {
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void showReportResult(String result)
    {
        if ("success".equals(result)) {
            ToastHelper.INSTANCE.showText("举报成功，等待工作人员审核");
            finish();
        } else if ("fail".equals(result)) {
            ToastHelper.INSTANCE.showText("举报失败，请重试！");
        } else {
            ToastHelper.INSTANCE.showText(result);
        }
    }

    @Override
    public void showDynamicUpdate(HomeBean dynamic)
    {
        this.home = dynamic;
        commentCountView.setText(TextFormatUtils.formatCount(dynamic.comments));
        updateLikeState();
        onRefresh();
        btn_comment.setVisibility(dynamic.isComment ? View.GONE : View.VISIBLE);

        //同步首页状况
        RxBus.getDefault().post(new HomeData(position,home));
    }

    @Override
    public void showReportTypes(final List<ReportType> types)
    {
        //控制选中
        selectedReport = null;
        reportList.setLayoutManager(new GridLayoutManager(getActivityContext(), 3));
        reportList.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) reportList.getItemAnimator()).setSupportsChangeAnimations(false);
        reportAdapter = new ReportAdapter(types);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                ( (ReportAdapter) adapter ).setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                selectedReport = types.get(position);
            }
        });
        reportList.setAdapter(reportAdapter);
    }

    @NonNull
    @Override
    public DynamicPresenter createPresenter()
    {
        // A missing extra gives -1, which is passed on as the post id.
        long dynamicId = getIntent().getLongExtra("dynamicId", -1);
        presenter = new DynamicDetailPresenter(this, dynamicId);
        return presenter;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_comment;
    }

    /**
     * Finds each header widget once, right after the header is inflated. Later updates write
     * straight to these fields.
     */
    public final void initHeadView(View rootView)
    {
        headView = rootView.findViewById(R.id.iv_head);
        moreView = rootView.findViewById(R.id.iv_more);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        timeView = rootView.findViewById(R.id.tv_time);
        contentView = rootView.findViewById(R.id.tv_content);
        expandView = rootView.findViewById(R.id.tv_expand);
        imageContainer = rootView.findViewById(R.id.ll_image_container);
        imageGridView = rootView.findViewById(R.id.ninegridview);
        durationView = rootView.findViewById(R.id.tv_duration);
        voiceView = rootView.findViewById(R.id.iv_voice);
        commentCountView = rootView.findViewById(R.id.tv_comment_count);
        likeLayout = rootView.findViewById(R.id.ll_like);
        likeIconView = rootView.findViewById(R.id.iv_like_icon);
        likeCountView = rootView.findViewById(R.id.tv_like_num);
        LinearLayout topicLayout = rootView.findViewById(R.id.ll_topic);
        topicView = rootView.findViewById(R.id.tv_topic);
        addressIconView = rootView.findViewById(R.id.iv_address_icon);
        addressView = rootView.findViewById(R.id.tv_address);
        distanceView = rootView.findViewById(R.id.tv_distance);
        distanceUnitView = rootView.findViewById(R.id.tv_distance_unit);
    }

    /**
     * Passes the status bar height to the full-screen viewer, sets a fallback image, and makes
     * this page the viewer's long-press listener and bitmap loader.
     */
    public final void initImageWatcher()
    {
        mImageWatcher.setTranslucentStatus(DeviceUtils.getStatusBarHeight(getActivityContext()));
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);
        mImageWatcher.setOnPictureLongPressListener(this);
        mImageWatcher.setLoader(this);
    }

    /**
     * Adds dividers of thickness 2 in line_color. It then inflates header_comment against the list
     * without attaching it, binds its widgets and adds it as the list header, so the header fields
     * exist before any data arrives.
     */
    public final void initRecyclerView()
    {
        RecyclerViewItemDecoration.Builder decorationBuilder =
                new RecyclerViewItemDecoration.Builder(getActivityContext());
        decorationBuilder.color(ContextCompat.getColor(getActivityContext(), R.color.line_color));
        decorationBuilder.thickness(2);
        recyclerView.addItemDecoration(decorationBuilder.build());
        View rootView = getLayoutInflater().inflate(R.layout.header_comment, recyclerView, false);
        initHeadView(rootView);
        recyclerView.addHeaderView(rootView);
    }

    /**
     * Runs once from onCreate and sets up the title bar, list, header and emoji panel before any
     * post data is bound.
     */
    public final void initView()
    {
        //沉浸式状态栏
        ImmersionBar.with(this).titleBar(tb).keyboardEnable(true).init();
        position = getIntent().getIntExtra("position", -1);
        tb.setNavigationOnClickListener(view -> onNavigationClick(view));
        initRecyclerView();
        // Only the comment button is routed to onClick here; the header widgets get their
        // listeners in bindHomeData.
        bindOnClickLister(this, R.id.btn_comment);
        mEmojiPanelView.initAdapter();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_head:
                Navigator.openPerson(getActivityContext(), home.userId, -1);
                break;
            case R.id.btn_comment:
                // The send listener is replaced on each open. Sent text goes to checkAndReport
                // with the post and -1.
                mEmojiPanelView.showPanel();
                mEmojiPanelView.setSendListener(new EmojiPanelView.OnSendListener() {
                    @Override
                    public void onSend(String content)
                    {
                        presenter.checkAndReport(content,home,-1);
                    }
                });
                break;
            case R.id.ll_like:
                // A post already liked ignores the tap, and a post by the signed-in user is never
                // liked from here.
                if(home.likeStatus) return;
                if (home.userId != AppPrefs.getUserId())
                    presenter.likeDynamic(home);
                break;
            case R.id.tv_topic:
                // Searches by the topic text now on screen.
                Navigator.openTopicResult(getActivityContext(), topicView.getText().toString());
                break;
            case R.id.iv_more:
                // The popup is built once and reused, and each tap toggles it. Only its first
                // option stays visible, and it leads to onSelectFirst.
                if (menuDialog == null) {
                    menuDialog = new OptionPopup(getActivityContext());
                }
                menuDialog.setListener(this);
                menuDialog.setPosition(-1);
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                } else {
                    menuDialog.setSecondVisible(false);
                    menuDialog.setThirdVisible(false);
                    menuDialog.showAt(v);
                }
                break;
        }
    }

    @Override
    public void onSelectFirst(int position)
    {
        reportDialog = new AlertDialog.Builder(getActivityContext()).create();
        View view = View.inflate(getActivityContext(), R.layout.layout_popup_report, null);
        reportDialog.setView(view, 0, 0, 0, 0);
        ImageView closeView = view.findViewById(R.id.iv_close_dialog);
        EditText reasonInput = view.findViewById(R.id.et_act_info_reason);
        Button submitButton = view.findViewById(R.id.btn_report);
        reportList = view.findViewById(R.id.recycler_view);
        presenter.loadReportTypes();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                reportDialog.dismiss();
                KeyboardUtils.hideKeyboard(getActivityContext(), reasonInput);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A type must be chosen first. A non-empty trimmed reason goes to checkAndReport
                // with the post and type id. An empty reason sends the poster's user id and the
                // type to reportComment. The dialog closes once a type is set.
                if (selectedReport != null) {
                    KeyboardUtils.hideKeyboard(getActivityContext());
                    reportContent = reasonInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(reportContent)) {
                        presenter.checkAndReport(reportContent, home, selectedReport.reportTypeId);
                    } else {
                        presenter.reportComment(home.userId, selectedReport.reportTypeId, reportContent);
                    }
                    reportDialog.dismiss();
                } else {
                    ToastHelper.INSTANCE.showToast(R.string.tip_comment_report_empty);
                }
            }
        });
        // Only the close icon dismisses the dialog; touches outside are ignored.
        reportDialog.setCanceledOnTouchOutside(false);
        reportDialog.show();
        // Replaces the window background with a transparent one so only the inflated layout shows.
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onSelectSecond(int position)
    {
    }

    @Override
    public void onSelectThird(int position)
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mEmojiPanelView.isPanelShowing()) {
            mEmojiPanelView.hidePanel();
        }
    }

    @Override
    public void onDestroy()
    {
        // The shared player outlives the page: the clip this page plays stops with it, and an idle
        // player lets go of the completion listener that holds this page's views.
        if (voiceAnimator != null) {
            voiceAnimator.stop();
            audioPlayer.stop();
        }
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.setCompletionListener(null);
        }
        super.onDestroy();
    }

    /**
     * The expand label shows only when the post allows its text to be cut. Otherwise the text gets
     * no line limit, which also lifts a limit left from an earlier bind.
     */
    public final void updateExpandButton()
    {
        expandView.setVisibility(home.isShowCheckAll() ? View.VISIBLE : View.GONE);
        if (home.isShowCheckAll()) {
            updateExpandText();
            expandView.setOnClickListener(view -> toggleExpanded(view));
        } else {
            contentView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindHomeData()
    {
        RequestBuilder<Drawable> headRequest = Glide.with(getActivityContext()).load(home.headUrl);
        BaseRequestOptions avatarOptions = new RequestOptions().centerCrop();
        // The avatar is center-cropped to a 50dp square, fades in, and shows default_avatar while
        // loading and on error.
        int avatarSize = DensityUtil.dp2px(getActivityContext(), 50.0F);
        RequestBuilder<Drawable> sizedRequest = headRequest.apply(avatarOptions.override(avatarSize, DensityUtil.dp2px(getActivityContext(), 50.0F)));
        sizedRequest.transition(DrawableTransitionOptions.withCrossFade());
        sizedRequest.error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(headView);

        nicknameView.setText(home.nickname);
        long millis = DateUtils.parseMillis(home.publishTime);
        timeView.setText(DateUtils.formatRelativeTime(millis));
        contentView.setText(home.getContentSpan());
        updateExpandButton();
        updateMedia();
        updateAddress();
        commentCountView.setText(TextFormatUtils.formatCount(home.comments));
        updateLikeState();
        likeLayout.setOnClickListener(this::onClick);
        topicView.setText(home.topicTitle);
        if (home.isTopic) {
            topicView.setVisibility(View.VISIBLE);
        } else {
            topicView.setVisibility(View.GONE);
        }
        topicView.setOnClickListener(this::onClick); //跳转话题详情
        moreView.setOnClickListener(this::onClick);//更多选择举报
        headView.setOnClickListener(this::onClick);//跳转详情
        // Hidden when isComment is set; showDynamicUpdate applies the same rule.
        btn_comment.setVisibility(home.isComment ? View.GONE : View.VISIBLE);
    }

    public final void updateLikeState()
    {
        GlideImageUtils.loadImageByResId(getActivityContext(), home.likeStatus ? R.mipmap.ic_like_select : R.mipmap.ic_like_normal,likeIconView);
        likeCountView.setText(TextFormatUtils.formatCount(home.likes));
    }

    public final void updateAddress()
    {
        if (TextUtils.isEmpty(home.address)) {
            addressView.setVisibility(View.GONE);
            addressIconView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressIconView.setVisibility(View.VISIBLE);
            if (home.address.endsWith("·")) {
                addressView.setText(home.address.substring(0, home.address.length() - 1).replace("省", "").replace("市", ""));
            } else {
                addressView.setText(home.address.replace("省", "").replace("市", ""));
            }
            GlideImageUtils.loadImageByResId(getActivityContext(), R.mipmap.ic_local_icon,addressIconView);
        }
        // Distance starts hidden and shows with its unit only for a positive value, so 0 or a
        // negative value keeps both hidden.
        distanceView.setVisibility(View.GONE);
        distanceUnitView.setVisibility(View.GONE);
        if (home.distance > 0) {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(TextFormatUtils.formatThousands(home.distance));
            distanceUnitView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateMedia()
    {
        if ("1".equals(home.dataType)) {
            initImageWatcher();
            imageContainer.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);
            imageGridView.setOnImageClickListener(this::onImageClick);
            imageGridView.setAdapter(new ImagePreviewAdapter(getActivityContext(),
                    new RequestOptions().centerCrop(),
                    DrawableTransitionOptions.withCrossFade(), Arrays.asList(home.attacheFileUrlList)));
        } else if ("2".equals(home.dataType)) {//语音
            audioPlayer = AudioPlayer.getInstance();
            imageContainer.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            // Duration is read from the first attachment URL through AudioUtils, so the list must
            // hold at least one URL. A non-numeric result makes parseLong throw. Integer division
            // drops the remainder, so 5999 shows as 5s.
            long duration = Long.parseLong(AudioUtils.extractDuration(home.attacheFileUrlList[0]));
            durationView.setText((duration / 1000) + "s");
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Tapping while this page's clip plays stops the audio and the animation;
                    // otherwise (nothing playing, or a clip another page started) the animation
                    // starts before this clip plays.
                    if (audioPlayer.isPlaying() && voiceAnimator != null) {
                        audioPlayer.stop();
                        voiceAnimator.stop();
                        voiceAnimator = null;
                        v.setBackgroundResource(R.mipmap.ic_audio_p3);
                    } else {
                        // playVoice runs first, so the animation and completion listener are in
                        // place before playback starts.
                        playVoice(voiceView);
                        audioPlayer.play(home.attacheFileUrlList[0]);
                    }
                }
            });
        } else {
            imageContainer.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void load(Context context, String url, final ImageWatcher.LoadCallback LoadCallback)
    {
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        builder.into(new PicLoadListener(LoadCallback));
    }

    @Override
    public void onPictureLongPress(ImageView view, String url, int index)
    {

    }

    public final void updateExpandText()
    {
        if (home.isExpanded()) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            expandView.setText("收起");
        } else {
            contentView.setMaxLines(6);
            expandView.setText("全文");
        }
    }

    public final void playVoice(ImageView imageView)
    {
        if (voiceAnimator == null) {
            voiceAnimator =
                    ImageAnimator.configure(R.array.audio_play_animator, 58).createAnimation(imageView);
        }
        voiceAnimator.start();
        audioPlayer.setCompletionListener(
                mediaPlayer -> onAudioCompletion(imageView, mediaPlayer));
    }
}
