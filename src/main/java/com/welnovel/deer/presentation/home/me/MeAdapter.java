/*
 * Binds each home-feed post (HomeBean) into an item_home row: a date with an optional year header,
 * text that folds at six lines, an image grid or a voice clip, distance, comment and like counts,
 * a topic tag and a more-options popup. All rows share one AudioPlayer singleton, one frame
 * animator and one lazily built popup, so state kept on the adapter carries from one row's tap to
 * another's. Row positions assume one header row at layout position 0, so a row's data index is
 * its layout position minus one. Taps lead to Navigator screens, the ImageWatcher, or the
 * actionListener that setActionListener stores.
 */
package com.welnovel.deer.presentation.home.me;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.NineGridView;

import app.Navigator;
import app.ui.adapter.ImagePreviewAdapter;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.GlideImageUtils;
import app.util.TextFormatUtils;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.audio.AudioUtils;
import g.h.c.o.image.ImageAnimator;
import widget.OptionPopup;
import callback.OptionCallback;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

public class MeAdapter extends CommonAdapter<HomeBean> {

    /**
     * Year the first item is compared against; set at construction and again by resetCurrentYear.
     */
    public int currentYear;
    /**
     * Pin label offered in the popup; each more-options tap overwrites it.
     */
    public String pinActionText = "置顶";
    public String otherActionText = "删除";
    public ImageWatcher imageWatcher;
    public OptionCallback actionListener;
    public RequestOptions requestOptions;
    public DrawableTransitionOptions transitionOptions;
    public OptionPopup popupMenu;
    public AudioPlayer audioManager;
    /**
     * Non-null while a clip started from this list is animating; a stop tap or a finished clip
     * sets it back to null.
     */
    public ImageAnimator.FrameAnimation voiceAnimator;

    public MeAdapter(ImageWatcher imageWatcher, List<HomeBean> data) {
        super(R.layout.item_home, data);
        this.imageWatcher = imageWatcher;

        DensityUtil.dpToPx(AppContext.getInstance(), 50.0F);
        requestOptions = new RequestOptions().centerCrop();

        transitionOptions = DrawableTransitionOptions.withCrossFade();

        audioManager = AudioPlayer.getInstance();

        currentYear = DateUtils.getCurrentYear();
    }

    @Override
    public void convert(CommonViewHolder holder, HomeBean itemData) {
        // A year header is shown only where the year differs from the item above in the list (the
        // first item: from this year), whatever order rows are bound in; the list's header row sits
        // at layout position 0, so item i is at i + 1.
        if (holder.getLayoutPosition() > 0) {
            int year = DateUtils.getYear(itemData.publishTime);
            // Example: the row at layout position 3 holds data index 2, and the item above it is
            // index 1, which is 3 - 2.
            int above = holder.getLayoutPosition() > 1 ? DateUtils.getYear(getData().get(holder.getLayoutPosition() - 2).publishTime) : currentYear;
            if (year == above) {
                // As used throughout, a true flag to setGone shows the view and false hides it.
                holder.setGone(R.id.tv_year, false);
            } else {
                holder.setGone(R.id.tv_year, true);
                holder.setText(R.id.tv_year, DateUtils.getYear(itemData.publishTime) + "年");
            }
        } else {
            holder.setGone(R.id.tv_year, false);
        }

        holder.setText(R.id.tv_month, (DateUtils.getMonth(itemData.publishTime)) + "月");
        holder.setText(R.id.tv_day, DateUtils.getDayOfMonth(itemData.publishTime) + "日");

        holder.setText(R.id.tv_content, itemData.getContentSpan());

        bindCheckAll(holder, itemData);

        // Extras are hidden first so a recycled holder keeps nothing from an earlier item; the
        // branches below show only what this item has.
        holder.setGone(R.id.iv_video, false);
        holder.setGone(R.id.iv_image, false);
        holder.setVisible(R.id.tv_distance, false);
        holder.setGone(R.id.ll_location, false);

        // A distance of zero or below leaves the distance and location views hidden.
        if (itemData.distance > 0) {
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, TextFormatUtils.formatThousands(itemData.distance));
            holder.setGone(R.id.ll_location, true);
        }

        // Comparing from the literal side means a null dataType falls to the last branch instead
        // of throwing.
        if ("1".equals(itemData.dataType)) {
            holder.setGone(R.id.ll_voice, false);
            // With no attachments the grid is hidden, so a recycled holder shows no earlier item's
            // images.
            holder.setGone(R.id.nine_grid, itemData.attacheFileUrlList != null && itemData.attacheFileUrlList.length > 0);

            if (itemData.attacheFileUrlList != null && itemData.attacheFileUrlList.length > 0) {
                ((NineGridView) holder.getView(R.id.nine_grid)).setOnImageClickListener((index, view) -> {
                    onImageClick(holder, itemData, index, view);
                });

                NineGridView gridView = holder.getView(R.id.nine_grid);
                gridView.setAdapter(new ImagePreviewAdapter(mContext, requestOptions, transitionOptions, Arrays.asList(itemData.attacheFileUrlList)));
            }
        } else if ("2".equals(itemData.dataType)) {
            holder.setGone(R.id.ll_voice, true);
            holder.setGone(R.id.nine_grid, false);

            // The extracted value is parsed as milliseconds and cut to whole seconds, so "4500"
            // gives "4s"; a non-numeric value throws NumberFormatException.
            if (itemData.attacheFileUrlList != null && itemData.attacheFileUrlList.length > 0)
                holder.setText(R.id.tv_duration, (Long.parseLong(AudioUtils.extractDuration(itemData.attacheFileUrlList[0]))) / 1000L + "s");

            holder.getView(R.id.iv_suond).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // audioManager and voiceAnimator are shared by all rows, so tapping any voice
                    // row while a clip of this list plays stops it instead of starting that row;
                    // a clip another screen started (voiceAnimator is null then) gives way to it.
                    if (audioManager.isPlaying() && voiceAnimator != null) {
                        audioManager.stop();
                        voiceAnimator.stop();
                        voiceAnimator = null;
                        view.setBackgroundResource(R.drawable.ic_voice_3);
                    } else {
                        // playAudio runs before play so the animation and the completion listener
                        // are in place when playback starts.
                        playAudio(holder.getView(R.id.iv_suond));

                        if (itemData.attacheFileUrlList != null && itemData.attacheFileUrlList.length > 0)
                            audioManager.play(itemData.attacheFileUrlList[0]);
                    }
                }
            });

        } else {
            holder.setGone(R.id.ll_voice, false);
            holder.setGone(R.id.nine_grid, false);
        }

        holder.setText(R.id.tv_comment_content, TextFormatUtils.formatCount(itemData.comments));
        holder.getView(R.id.ll_comment).setOnClickListener(view -> {
            onDynamicClick(holder, itemData, view);
        });

        GlideImageUtils.loadImageByResId(mContext, itemData.likeStatus ? R.drawable.ic_flower_1 : R.drawable.ic_flower_0, holder.getView(R.id.iv_like));
        holder.setText(R.id.tv_like_content, TextFormatUtils.formatCount(itemData.likes));

        holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One popup serves every row; its listener and position are set again on each tap,
                // and the position is the data index.
                if (popupMenu == null)
                    popupMenu = new OptionPopup(mContext);

                popupMenu.setListener(actionListener);
                popupMenu.setPosition(holder.getLayoutPosition() - 1);

                // A tap while the popup is open only closes it.
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    return;
                }

                // When the first item is pinned, only the row at layout position 1 gets the unpin
                // label and the others get an empty one; with nothing pinned, every row gets the
                // pin label.
                if (getData().get(0).isTop)
                    if (holder.getLayoutPosition() == 1)
                        pinActionText = "取消置顶";
                    else
                        pinActionText = "";
                else
                    pinActionText = "置顶";

                popupMenu.setTexts(pinActionText, otherActionText, "");

                popupMenu.showAt(view);
            }
        });

        holder.setText(R.id.tv_topic, itemData.topicTitle);
        // The topic tag shows only for topic posts, with the title set either way.
        holder.setGone(R.id.tv_topic, itemData.isTopic);

        holder.getView(R.id.tv_topic).setOnClickListener(view -> onTopicClick(holder, view));
    }

    private void onTopicClick(CommonViewHolder holder, View view) {
        // The topic is read back from the view's text, not from the item.
        Navigator.openTopicResult(mContext, ((TextView) holder.getView(R.id.tv_topic)).getText().toString());
    }

    private void onDynamicClick(CommonViewHolder holder, HomeBean itemData, View view) {
        // This passes the layout position, one higher than the data index.
        Navigator.openComment(mContext, holder.getLayoutPosition(), itemData.dynamicInfoId);
    }

    private void onImageClick(CommonViewHolder holder, HomeBean itemData, int index, View view) {
        List<ImageView> imageViews = ((NineGridView) holder.getView(R.id.nine_grid)).getImageViews();
        // The viewer opens from the tapped view, with all of the grid's image views and the item's
        // URLs so it can page between them.
        imageWatcher.show((ImageView) view, imageViews, Arrays.asList(itemData.attacheFileUrlList));
    }

    public final void bindCheckAll(CommonViewHolder holder, HomeBean itemData) {
        // The toggle shows only for items that ask for it.
        holder.setGone(R.id.tv_check_all, itemData.isShowCheckAll());

        if (itemData.isShowCheckAll()) {
            updateExpandedText(holder, itemData.isExpanded());

            // Expansion is stored on the item, so the folded or open state survives recycling and
            // is applied again on the next bind.
            holder.getView(R.id.tv_check_all).setOnClickListener(view -> onExpandToggle(itemData, holder, view));
        } else {
            ((TextView) holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * The flag is flipped and the views are updated in place, with no rebind of the row.
     */
    private void onExpandToggle(HomeBean itemData, CommonViewHolder holder, View view) {
        if (itemData.isExpanded())
            itemData.setExpanded(false);
        else
            itemData.setExpanded(true);

        updateExpandedText(holder, itemData.isExpanded());
    }

    public final void updateExpandedText(CommonViewHolder holder, boolean expanded) {
        // Open text has no line limit; folded text stops at six lines, and the toggle label
        // changes to match.
        if (expanded) {
            ((TextView) holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
            ((TextView) holder.getView(R.id.tv_check_all)).setText("收起");
        } else {
            ((TextView) holder.getView(R.id.tv_content)).setMaxLines(6);
            ((TextView) holder.getView(R.id.tv_check_all)).setText("全文");
        }
    }

    public void setActionListener(OptionCallback actionListener) {
        this.actionListener = actionListener;
    }

    public void resetCurrentYear() {
        // Recomputes the year that the first item's header is compared against, for use when the
        // current year may have changed.
        currentYear = DateUtils.getCurrentYear();
    }

    public final void playAudio(ImageView iv_voice) {
        // The animator is bound to the view it was created on and is reused until it is cleared,
        // so the next playback after a stop builds one on the tapped row's view.
        if (voiceAnimator == null)
            voiceAnimator = ImageAnimator.configure(R.array.array_audio_frame, 58).createAnimation(iv_voice);

        voiceAnimator.start();

        // Each playback replaces the shared player's completion listener, so only the latest row's
        // icon is reset when a clip ends.
        audioManager.setCompletionListener((MediaPlayer player) -> onAudioFinished(iv_voice, player));
    }

    /**
     * Assumes voiceAnimator is still set; a stop tap clears it, and the listener must not fire after
     * that.
     */
    private void onAudioFinished(ImageView iv_voice, MediaPlayer player) {
        voiceAnimator.stop();
        // Clearing the animator makes the row's next tap start playback instead of treating it as
        // a stop.
        voiceAnimator = null;
        // Restores the still voice icon that the animation left behind.
        iv_voice.setBackgroundResource(R.drawable.ic_voice_3);
    }
}
