/*
 * Binds each HomeBean into an item_dynamics row: avatar and name, relative publish time, text with
 * a collapse toggle, address and distance, then either an image grid or a voice clip depending on
 * dataType, followed by comment, like and application counts, a more-options popup and a topic
 * tag. Taps either open screens through Navigator or are passed to listeners the owner sets,
 * always with the row's layout position. Every row shares one AudioPlayer and one voiceAnimator,
 * so only one clip animates at a time. The options popup is created once, on first use, and reused
 * for every row.
 */
package com.welnovel.deer.presentation.common.adapter;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.NineGridView;

import app.Navigator;
import app.ui.adapter.ImagePreviewAdapter;
import app.imageselect.listener.OnCountChangeListener;
import app.imageselect.listener.OnPageListener;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.GlideImageUtils;
import app.util.Logger;
import app.util.TextFormatUtils;
import app.util.ToastHelper;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.audio.AudioUtils;
import g.h.c.o.image.ImageAnimator;
import widget.OptionPopup;
import callback.OptionCallback;

import java.util.Arrays;
import java.util.List;

public class HomeAdapter extends CommonAdapter<HomeBean> {

    /**
     * The avatar size is 50dp converted to pixels once in the constructor; convert only logs it
     * and requests the avatar at a fixed 150×150.
     */
    public int avatarSize;

    /**
     * Receives the layout position of a row whose like button was tapped while not yet liked; the
     * adapter never changes likeStatus itself.
     */
    public OnPageListener likeListener;

    /**
     * Set by HomePresenter to open the panel that asks a row's author for WeChat, given the row's
     * layout position; the row's ll_home_dynamics_wechat calls it.
     */
    public OnCountChangeListener emptyListener;

    /**
     * Created on the first tap of any row's more button and then shared; its position and listener
     * are set again on every tap so callbacks refer to the tapped row.
     */
    public OptionPopup morePopup;

    /**
     * Handed to morePopup each time it is opened.
     */
    public OptionCallback popupListener;

    /**
     * Shows the full-screen preview when a grid thumbnail is tapped.
     */
    public ImageWatcher imageWatcher;

    /**
     * Given to every ImagePreviewAdapter, together with the cross-fade below, so grid thumbnails
     * are center-cropped.
     */
    public RequestOptions requestOptions;

    public DrawableTransitionOptions transitionOptions;

    public AudioPlayer playbackManager;

    /**
     * Non-null only while a clip started from this adapter is animating; playVoice creates it and
     * it is cleared on completion or on a stop tap.
     */
    public ImageAnimator.FrameAnimation voiceAnimator;

    public HomeAdapter(ImageWatcher imageWatcher, List<HomeBean> data) {
        super(R.layout.item_dynamics, data);
        this.imageWatcher = imageWatcher;
        this.avatarSize = DensityUtil.dip2px(AppContext.getContext(), 50f);
        this.requestOptions = new RequestOptions().centerCrop();

        transitionOptions = DrawableTransitionOptions.withCrossFade();

        this.playbackManager = AudioPlayer.getInstance();

    }

    /**
     * Anonymous posts only show a toast, so their author's profile cannot be opened from the
     * avatar or the name.
     */
    private void openUserProfile(HomeBean homeBean, CommonViewHolder holder, View view) {
        if (!homeBean.isAnonymous) {
            Navigator.openPerson(mContext, homeBean.userId, holder.getLayoutPosition());
        } else {
            ToastHelper.INSTANCE.showText("匿名动态，无法追踪哦~");
        }
    }

    /**
     * The watcher receives the tapped view, every image view in the grid and the URLs in the
     * bean's order, so it can page from the tapped image to the others.
     */
    private void previewImages(CommonViewHolder holder, HomeBean dynamicsBean, int position, View imageView) {
        NineGridView nineGridView = (NineGridView) holder.getView(R.id.rview_moment_images);
        List<ImageView> imageViews = nineGridView.getImageViews();
        List<String> imageUrls = Arrays.asList(dynamicsBean.attacheFileUrlList);
        imageWatcher.show((ImageView) imageView, imageViews, imageUrls);
    }

    /**
     * Opens the comment screen with the row's layout position and the post id.
     */
    private void openDynamicDetail(CommonViewHolder holder, HomeBean dynamicsBean, View view) {
        Navigator.openComment(mContext, holder.getLayoutPosition(), dynamicsBean.dynamicInfoId);
    }

    /**
     * A row that is already liked returns early, so a like cannot be sent twice or undone here;
     * the heart icon changes only when the row is bound again.
     */
    private void onLikeClicked(HomeBean bean, CommonViewHolder holder, View iv_home_dynamics_like) {
        if (bean.likeStatus) return;

        if (this.likeListener != null) {
            likeListener.onPageChanged(holder.getLayoutPosition());
        }

    }

    /**
     * Takes the topic from the label's text, which convert filled from topicTitle.
     */
    private void openTopic(CommonViewHolder holder, View view) {
        Navigator.openTopicResult(mContext, ((TextView) holder.getView(R.id.tv_dynamic_topic)).getText().toString());
    }

    /**
     * The flag lives on the bean rather than the view, so a recycled row gets its own collapsed or
     * expanded state back through bindExpandToggle.
     */
    private void toggleExpanded(HomeBean bean, CommonViewHolder holder, View view) {
        if (bean.isExpanded()) {
            bean.setExpanded(false);
        } else {
            bean.setExpanded(true);
        }

        updateExpandText(holder, bean.isExpanded());

    }

    /**
     * Clearing the animator makes the next playVoice build a new one for whichever view it is
     * given; the play icon goes back on the view captured when playback started.
     */
    private void onVoicePlaybackCompleted(ImageView imageView, MediaPlayer mediaPlayer) {
        voiceAnimator.stop();
        voiceAnimator = null;
        imageView.setBackgroundResource(R.mipmap.voice_left_play_icon);
    }

    public void setEmptyListener(OnCountChangeListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * In these holder helpers a true second argument shows the view and false hides it. Rows
     * without a check-all option get unlimited lines, so a recycled row that was clipped at 6
     * lines does not stay clipped.
     */
    public final void bindExpandToggle(CommonViewHolder holder, HomeBean bean) {
        holder.setGone(R.id.tv_dynamic_expand, bean.isShowCheckAll());

        if (bean.isShowCheckAll()) {
            updateExpandText(holder, bean.isExpanded());
            holder.getView(R.id.tv_dynamic_expand).setOnClickListener(v -> toggleExpanded(bean, holder, v));
        } else {
            ((TextView) holder.getView(R.id.tv_dynamic_content)).setMaxLines(Integer.MAX_VALUE);
        }
    }

    public void setLikeListener(OnPageListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setPopupListener(OptionCallback popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * Collapsed shows at most 6 lines and the label "全文"; expanded removes the limit and shows
     * "收起".
     */
    public final void updateExpandText(CommonViewHolder holder, boolean isExpanded) {
        if (isExpanded) {
            ((TextView) holder.getView(R.id.tv_dynamic_content)).setMaxLines(Integer.MAX_VALUE);
            ((TextView) holder.getView(R.id.tv_dynamic_expand)).setText("收起");
        } else {
            ((TextView) holder.getView(R.id.tv_dynamic_content)).setMaxLines(6);
            ((TextView) holder.getView(R.id.tv_dynamic_expand)).setText("全文");
        }
    }

    /**
     * Reuses an existing animator, otherwise builds one from the voice_left_playing frames. The
     * completion listener is replaced on each call, so only the most recent start resets its icon.
     */
    public final void playVoice(ImageView imageView) {
        if (voiceAnimator == null)
            voiceAnimator =
                    ImageAnimator.configure(R.array.voice_left_playing, 58).
                            createAnimation(imageView);

        voiceAnimator.start();

        playbackManager.setCompletionListener(mediaPlayer -> onVoicePlaybackCompleted(imageView, mediaPlayer));

    }

    /**
     * Each section sets visibility both ways, because a recycled row still carries the previous
     * item's views and listeners.
     */
    @Override
    public void convert(CommonViewHolder holder, HomeBean bean) {
        //头像
        Logger.i("头像大小:" + avatarSize);
        GlideImageUtils.loadImageResized(mContext, bean.headUrl, (ImageView) holder.getView(R.id.iv_dynamics_profile), 150, 150);
        holder.setText(R.id.tv_dynamics_username, bean.nickname);

        // The same handler goes on both the avatar and the name, so either tap behaves
        // identically.
        View.OnClickListener onViewClicked = v -> openUserProfile(bean, holder, v);

        holder.getView(R.id.iv_dynamics_profile).setOnClickListener(onViewClicked);
        holder.getView(R.id.tv_dynamics_username).setOnClickListener(onViewClicked);

        //设置发布时间
        long parseMillis = DateUtils.parseMillis(bean.publishTime);
        ((TextView) holder.getView(R.id.tv_dynamic_publish_time)).setText(DateUtils.formatRelativeTime(parseMillis));

        //发布的文本动态
        holder.setText(R.id.tv_dynamic_content, bean.getContentSpan());
        // Runs after the text is set, so the line limit applies to the new content.
        bindExpandToggle(holder, bean);

        //位置信息
        if (TextUtils.isEmpty(bean.address)) {
            // No address hides both the text and its pin icon.
            holder.setGone(R.id.tv_dynamic_address, false);
            holder.setGone(R.id.iv_dynamic_decoration, false);
        } else {
            holder.setVisible(R.id.tv_dynamic_address, true);
            holder.setVisible(R.id.iv_dynamic_decoration, true);
            // One trailing "·" or "." is dropped and then every "省" and "市" is removed, so
            // "广东省深圳市·" becomes "广东深圳".
            if (bean.address.endsWith("·") || bean.address.endsWith(".")) {
                holder.setText(R.id.tv_dynamic_address,
                        bean.address.substring(0, bean.address.length() - 1).replace("省", "").replace("市", ""));
            } else {
                holder.setText(R.id.tv_dynamic_address,
                        bean.address.replace("省", "").replace("市", ""));
            }
            GlideImageUtils.loadImageByResId(mContext, R.mipmap.home_gps_small_icn, (ImageView) holder.getView(R.id.iv_dynamic_decoration));
        }

        // The separator and distance are hidden first so that a recycled row never keeps them;
        // they are shown again only when there is a distance.
        holder.setGone(R.id.tv_dynamic_address_split, false);
        holder.setVisible(R.id.tv_dynamic_distance, false);

        //距离
        if (bean.distance > 0) {
            // Only a positive distance is shown; zero or a negative value leaves it hidden.
            holder.setVisible(R.id.tv_dynamic_distance, true);
            holder.setText(R.id.tv_dynamic_distance, TextFormatUtils.formatThousands(bean.distance));
            holder.setGone(R.id.tv_dynamic_address_split, true);
        }

        //发布图片
        if ("1".equals(bean.dataType)) {
            // Type "1" is an image post, so the voice panel is hidden.
            holder.setGone(R.id.audio_panel, false);
            // Without attachments the grid is hidden, so a recycled row shows no other item's images.
            holder.setGone(R.id.rview_moment_images, bean.attacheFileUrlList != null && bean.attacheFileUrlList.length > 0);

            // The click listener and grid adapter are set only when there are attachments, because
            // otherwise the grid stays hidden.
            if (bean.attacheFileUrlList != null && bean.attacheFileUrlList.length > 0) {
                ((NineGridView) holder.getView(R.id.rview_moment_images))
                        .setOnImageClickListener((position, imageView) ->
                                previewImages(holder, bean, position, imageView));

                ((NineGridView) holder.getView(R.id.rview_moment_images))
                        .setAdapter(new ImagePreviewAdapter(mContext, requestOptions, transitionOptions, Arrays.asList(bean.attacheFileUrlList)));
            }

            //语音
        } else if ("2".equals(bean.dataType)) {
            // Type "2" is a voice post: the panel is shown and the grid is hidden.
            holder.setGone(R.id.audio_panel, true);
            holder.setGone(R.id.rview_moment_images, false);

            // The first attachment's extracted duration is parsed as a long and integer-divided by
            // 1000, so "4500" shows "4s"; a non-numeric value makes Long.parseLong throw.
            if (bean.attacheFileUrlList != null && bean.attacheFileUrlList.length > 0)
                holder.setText(R.id.tv_voice_periods, (Long.parseLong(AudioUtils.extractDuration(bean.attacheFileUrlList[0])) / 1000) + "s");

            holder.getView(R.id.iv_voice_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A clip this adapter started, from any row, is stopped here; a clip another
                    // screen started (voiceAnimator is null then) gives way to this row's clip.
                    if (playbackManager.isPlaying() && voiceAnimator != null) {
                        // The clip, its animation and the field are stopped together, and the play
                        // icon is restored on the tapped view.
                        playbackManager.stop();
                        voiceAnimator.stop();
                        voiceAnimator = null;
                        view.setBackgroundResource(R.mipmap.voice_left_play_icon);
                    } else {
                        // The animation is started before the audio, so the completion listener is
                        // already in place when the clip plays.
                        playVoice((ImageView) holder.getView(R.id.iv_voice_play));
                        if (bean.attacheFileUrlList != null && bean.attacheFileUrlList.length > 0)
                            playbackManager.play(bean.attacheFileUrlList[0]);
                    }
                }
            });

        } else {
            // Any other type shows neither voice nor images.
            holder.setGone(R.id.audio_panel, false);
            holder.setGone(R.id.rview_moment_images, false);
        }

        //留言数量
        holder.setText(R.id.tv_home_dynamics_commentnum, TextFormatUtils.formatCount(bean.comments));

        //进入留言
        holder.getView(R.id.ll_home_dynamics_comment).setOnClickListener(v -> openDynamicDetail(holder, bean, v));

        //喜欢
        GlideImageUtils.loadImageByResId(mContext, bean.likeStatus ? R.mipmap.praise_select_icn : R.mipmap.praise_icn, (ImageView) holder.getView(R.id.iv_home_dynamics_like));
        // The icon above shows the current likeStatus; the tap only reports it.
        holder.getView(R.id.ll_home_dynamics_like).setOnClickListener(v -> onLikeClicked(bean, holder, v));
        holder.setText(R.id.tv_home_dynamics_likenum, TextFormatUtils.formatCount(bean.likes));

        //申请加微信：已申请的提示，否则交给 emptyListener（HomePresenter 打开留言面板）；没有 emptyListener 的列表不显示
        holder.setGone(R.id.ll_home_dynamics_wechat, emptyListener != null);
        // The count is set whether or not the button is visible.
        holder.setText(R.id.tv_home_dynamics_wechatnum, TextFormatUtils.formatCount(bean.applications));
        holder.getView(R.id.ll_home_dynamics_wechat).setOnClickListener(v -> {
            if (bean.applicationStatus) {
                ToastHelper.INSTANCE.showText("已申请");
            } else if (emptyListener != null) {
                emptyListener.onCountChanged(holder.getLayoutPosition());
            }
        });

        // A second tap while the popup is open closes it instead of reopening it.
        holder.getView(R.id.iv_home_dynamics_more).setOnClickListener(v -> {
            if (morePopup == null)
                morePopup = new OptionPopup(mContext);
            morePopup.setListener(popupListener);
            morePopup.setPosition(holder.getLayoutPosition());
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            } else {
                // Anonymous posts hide the popup's second option.
                morePopup.setSecondVisible(!bean.isAnonymous);
                morePopup.showAt(v);
            }
        });

        //绑定话题标签
        holder.setText(R.id.tv_dynamic_topic, bean.topicTitle);
        // The label is shown only when isTopic is true; it is still filled and clickable in both
        // cases.
        holder.setGone(R.id.tv_dynamic_topic, bean.isTopic);
        holder.getView(R.id.tv_dynamic_topic).setOnClickListener(v -> openTopic(holder, v));

    }


}
