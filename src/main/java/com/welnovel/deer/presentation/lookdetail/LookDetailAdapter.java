/*
 * Binds each HomeBean to one timeline row with a year, month and day header, expandable text, an
 * optional location, either an image grid or an audio clip, and comment, like, more-options and
 * topic controls. convert runs for every bound row and wires click lambdas that capture that row's
 * holder and bean. The handlers route to Navigator, imageWatcher, likeListener or a single shared
 * OptionPopup. A row shows a year header where its year differs from the row above (row 0: from
 * the current year). State shared
 * across rows lives in fields: mediaManager with voiceAnimator track the audio clip and its play
 * animation. mode, fixed in the constructor, picks the popup labels and whether like taps reach
 * likeListener.
 */
package com.welnovel.deer.presentation.lookdetail;

import android.media.MediaPlayer;
import android.text.TextUtils;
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
import app.imageselect.listener.OnPageListener;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.GlideImageUtils;
import app.util.TextFormatUtils;
import callback.OptionCallback;
import widget.OptionPopup;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.ui.adapter.ImagePreviewAdapter;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.audio.AudioUtils;
import g.h.c.o.image.ImageAnimator;

import java.util.Arrays;
import java.util.List;

public class LookDetailAdapter extends CommonAdapter<HomeBean> {
    /**
     * The current year, set at construction and by refreshYear; convert compares row 0 with it and
     * every later row with the row above.
     */
    public int currentYear;
    public RequestOptions requestOptions;
    public DrawableTransitionOptions transitionOptions;
    public ImageWatcher imageWatcher;
    public AudioPlayer mediaManager;

    /**
     * Set by the constructor: 2 gives the pin and delete labels, while 1 gives report and share
     * and also lets like taps reach likeListener; any other value leaves both labels empty.
     */
    public int mode = 0;
    public String firstLabel   = "";
    public String secondLabel  = "";
    /**
     * Created on the first tap of any row's more button and reused for every row after that;
     * actionListener is handed to it as listener on each tap.
     */
    public OptionPopup popup;
    public OptionCallback actionListener;
    // 播放动画
    public ImageAnimator.FrameAnimation voiceAnimator;

    /**
     * Receives the layout position of a not-yet-liked row when its like area is tapped in mode 1;
     * while it is null such taps do nothing.
     */
    public OnPageListener likeListener;
    //自定义构造函数，传入显示值的布局

    public LookDetailAdapter( ImageWatcher imageWatcher, int mode, List<HomeBean> data) {
        super(R.layout.item_look_detail_layout, data);
        this.imageWatcher = imageWatcher;
        DensityUtil.dp2px(AppContext.getContext(), 50);
        // Built once here and passed to every ImagePreviewAdapter that convert creates.
        requestOptions = new RequestOptions()
                .centerCrop();
        transitionOptions = DrawableTransitionOptions.withCrossFade();
        this.mode = mode;
        if (mode == 2) {
            firstLabel = "置顶";
            secondLabel = "删除";
        } else if (mode == 1) {
            firstLabel = "举报";
            secondLabel = "分享";
        }
        // Every row's play button checks isPlaying on this same mediaManager, so a tap acts on
        // whatever clip this adapter is playing, whichever row started it.
        mediaManager      = AudioPlayer.getInstance();
        currentYear       = DateUtils.getCurrentYear();
    }

    public void setLikeListener(OnPageListener listener) {
        likeListener = listener;
    }

    //show nth image
    private void onImageClick(CommonViewHolder holder, HomeBean bean, int position, View view){
        // Gives imageWatcher the tapped image view, all image views of this row's grid and the
        // row's URL list; position is not used.
        imageWatcher.show((ImageView)view,
                ((NineGridView)holder.getView(R.id.nineView)).getImageViews(),
                Arrays.asList(bean.attacheFileUrlList));
    }

    private void openComments(CommonViewHolder holder, HomeBean bean, View view) {
        // Passes the row's layout position and dynamicInfoId to the detail screen.
        Navigator.openComment(mContext, holder.getLayoutPosition(), bean.dynamicInfoId);
    }

    private void onLikeClicked(HomeBean bean, CommonViewHolder holder, View view) {
        // Already-liked rows ignore taps; this method changes no bean field or icon itself, which
        // only changes when the row is bound again.
        if (bean.likeStatus) {
            return;
        }

        if(mode == 1){
            if(likeListener != null){
                likeListener.onPageChanged(holder.getLayoutPosition());
            }
        }
    }

    private void onTopicClicked(CommonViewHolder holder, View view) {
        // The topic passed on is the text shown in tv_sign, which convert sets from topicTitle.
        TextView textView = holder.getView(R.id.tv_sign);
        Navigator.openTopicResult(mContext, textView.getText().toString());
    }
    private void onToggleExpand(HomeBean bean, CommonViewHolder holder, View view) {
        // Flips the flag on the bean before applying it to the views, so the state survives the
        // row being recycled and rebound.
        if (bean.isExpanded()) {
            bean.setExpanded(false);
        } else {
            bean.setExpanded(true);
        }
        updateExpandText(holder, bean.isExpanded());
    }

    private void onVoiceFinished(ImageView imageView, MediaPlayer mediaPlayer) {
        // Runs from the completion listener set in playVoice: it drops the animation so the next
        // play builds a new one, and restores the play icon; the MediaPlayer argument is not used.
        voiceAnimator.stop();
        voiceAnimator = null;
        imageView.setBackgroundResource(R.mipmap.voice_play_icon);
    }

    @Override
    public void convert(final CommonViewHolder holder, HomeBean object) {

        // A row shows a year header only when its year differs from the row above in the list (row
        // 0: from currentYear), whatever order rows are bound in. Rows 0 to 4 from
        // Y, Y, Y−1, Y−1, Y−2 show a header on row 2, reading "Y−1年", and on row 4.
        if(holder.getLayoutPosition() >= 0){
            int year = DateUtils.getYear(object.publishTime);
            int above = holder.getLayoutPosition() > 0 ? DateUtils.getYear(getData().get(holder.getLayoutPosition() - 1).publishTime) : currentYear;
            if(year == above){
                holder.setGone(R.id.tv_year, false);
            } else {
                holder.setGone(R.id.tv_year, true);
                holder.setText(R.id.tv_year, DateUtils.getYear(object.publishTime) + "年");
            }
        } else {
            holder.setGone(R.id.tv_year, false);
        }


        holder.setText(R.id.tv_month, DateUtils.getMonth(object.publishTime) + "月");
        holder.setText(R.id.tv_day, DateUtils.getDayOfMonth(object.publishTime) + "日");

        holder.setText(R.id.tv_content, object.getContentSpan());

        //内容展开
        updateContentExpand(holder, object);

        // location
        if (TextUtils.isEmpty(object.address)) {
            holder.setGone(R.id.tv_location, false);
            holder.setGone(R.id.img_location, false);
        } else {
            holder.setVisible(R.id.tv_location, true);
            holder.setVisible(R.id.img_location, true);
            // One trailing period is dropped, then every province and city character is removed,
            // so "X省Y市." becomes "XY".
            if(object.address.endsWith(".")){
                String tmpaddr = object.address;
                holder.setText(R.id.tv_location, tmpaddr.substring(0, tmpaddr.length()-1).replace("省", "").replace("市",""));
            } else {
                holder.setText(R.id.tv_location, object.address.replace("省", "").replace("市",""));
            }
            GlideImageUtils.loadImageByResId(mContext, R.mipmap.location_icon, holder.getView(R.id.img_location));
        }

        //9 grid image
        if("1".equals(object.dataType)){
            // dataType "1" shows only the image grid, "2" only the audio block, and anything else
            // hides both; calling equals on the literal also covers a null dataType.
            holder.setGone(R.id.audioRL, false);
            // The grid, its click listener and a new ImagePreviewAdapter are shown and set only when
            // the row has at least one URL, so a recycled row shows no other post's images.
            holder.setGone(R.id.nineView, object.attacheFileUrlList != null && object.attacheFileUrlList.length > 0);
            if(object.attacheFileUrlList != null && object.attacheFileUrlList.length > 0) {
                ((NineGridView) holder.getView(R.id.nineView)).setOnImageClickListener((position, view) -> onImageClick(holder, object, position, view));
            ((NineGridView) holder.getView(R.id.nineView)).setAdapter(new ImagePreviewAdapter(mContext, requestOptions, transitionOptions, Arrays.asList(object.attacheFileUrlList)));
            }
        } else if("2".equals(object.dataType)){     //audio
            holder.setGone(R.id.audioRL, true);
            holder.setGone(R.id.nineView, false);
            if(object.attacheFileUrlList != null && object.attacheFileUrlList.length > 0) {
                // The duration comes from the first attachment URL, is read as milliseconds and
                // truncated to whole seconds, so 12500 shows "12s"; a value Long.parseLong cannot
                // parse throws NumberFormatException.
                holder.setText(R.id.tv_overdue, Long.parseLong(AudioUtils.extractDuration(object.attacheFileUrlList[0])) / 1000 + "s");
            }
            holder.getView(R.id.voicePlayBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap while a clip this adapter started is playing stops the clip and the
                    // animation and restores this button's icon; otherwise (nothing playing, or a
                    // clip another screen started) it starts the animation on this row's button
                    // and plays the first URL.
                    if (mediaManager.isPlaying() && voiceAnimator != null) {

                        mediaManager.stop();
                        voiceAnimator.stop();
                        voiceAnimator = null;
                        view.setBackgroundResource(R.mipmap.voice_play_icon);

                    } else {

                        // The animation starts before the clip, and playVoice registers the
                        // completion listener that ends it.
                        playVoice(holder.getView(R.id.voicePlayBtn));

                        if(object.attacheFileUrlList != null && object.attacheFileUrlList.length > 0) {
                            mediaManager.play(object.attacheFileUrlList[0]);
                        }
                    }
                }
            });
        } else {
            holder.setGone(R.id.audioRL, false);
            holder.setGone(R.id.nineView, false);
        }
        //评论
        holder.setText(R.id.tv_comment, TextFormatUtils.formatCount(object.comments));
        // Each bind replaces the listeners, so the lambdas always see the bean currently bound to
        // this holder.
        holder.getView(R.id.ll_comment).setOnClickListener(view -> openComments(holder, object, view));

        // The heart icon is chosen from likeStatus at bind time.
        GlideImageUtils.loadImageByResId(mContext, object.likeStatus?R.mipmap.heart_red_icon:R.mipmap.heart_white_icon,
                holder.getView(R.id.like_img));
        holder.getView(R.id.ll_like).setOnClickListener(view -> onLikeClicked(object, holder, view));

        holder.setText(R.id.like_num, TextFormatUtils.formatCount(object.likes));

        holder.setGone(R.id.more_img, false);
        holder.getView(R.id.more_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup gets the row's layout position on every tap, so one instance serves
                // all rows; a tap while it is showing only dismisses it.
                if (popup == null) {
                    popup = new OptionPopup(mContext);
                }
                OptionPopup menu = popup;
                menu.setListener(actionListener);
                menu.setPosition(holder.getLayoutPosition());
                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    popup.setTexts(firstLabel, secondLabel, "");
                    popup.showAt(view);
                }
            }
        });

        holder.setText(R.id.tv_sign,object.topicTitle);
        holder.setGone(R.id.tv_sign,object.isTopic);
        holder.getView(R.id.tv_sign).setOnClickListener(view -> onTopicClicked(holder, view));
    }

    public final void updateContentExpand(CommonViewHolder holder, HomeBean object) {
        holder.setGone(R.id.tv_expand, object.isShowCheckAll());
        // With no expander the line limit is lifted, because a recycled view may still carry the
        // six-line limit from a collapsed row.
        if (object.isShowCheckAll()) {
            updateExpandText(holder, object.isExpanded());
            holder.getView(R.id.tv_expand).setOnClickListener(view -> onToggleExpand(object, holder, view));
        } else {
            ((TextView)holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
        }
    }

    public final void updateExpandText(CommonViewHolder holder, boolean shouldExpand) {
        // Collapsed text is capped at six lines and the expander offers the full text; expanded
        // text is unlimited and the expander offers to collapse it.
        if (shouldExpand) {
            ((TextView)holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
            ((TextView)holder.getView(R.id.tv_expand)).setText("收起");
        } else {
            ((TextView)holder.getView(R.id.tv_content)).setMaxLines(6);
            ((TextView)holder.getView(R.id.tv_expand)).setText("全文");
        }
    }


    //刷新年份
    public void refreshYear(){
        // Called before a fresh first page; the headers come from the list itself.
        currentYear = DateUtils.getCurrentYear();
    }

    public final void playVoice(ImageView imageView) {

        // The animation is built on the first play and reused until onVoiceFinished or a stop tap
        // clears it; each play replaces the completion listener, so only the latest button is
        // reset when the clip ends.
        if (voiceAnimator == null) {
            voiceAnimator = ImageAnimator.configure(R.array.voice_play, 58).createAnimation(imageView);
        }
        voiceAnimator.start();
        mediaManager.setCompletionListener(mediaPlayer -> onVoiceFinished(imageView, mediaPlayer));
    }

   }
