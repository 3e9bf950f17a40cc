/*
 * Binds a list of HomeBean posts to rows of item_simple_dynamic. Each row shows a year header on
 * the first post of each year, the month and day, text that can be expanded, a distance, and
 * either an image grid (dataType "1") or a voice clip (dataType "2"). It also shows comment and
 * like counts, a popup menu and a topic label. Click handlers hand off to Navigator, to the
 * listeners the caller sets, to the shared ImageWatcher or to the AudioPlayer singleton. menuType,
 * fixed at construction, picks the menu labels and decides whether like taps are reported.
 * voiceAnimator and popupMenu are single instances shared by all rows.
 */
package com.welnovel.deer.presentation.person;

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
import app.imageselect.listener.OnPageListener;
import app.ui.adapter.ImagePreviewAdapter;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.GlideImageUtils;
import app.util.TextFormatUtils;
import g.h.c.o.image.ImageAnimator;
import g.h.c.o.image.ImageAnimator.FrameAnimation;
import g.h.c.o.audio.AudioPlayer;
import g.h.c.o.audio.AudioUtils;
import widget.OptionPopup;
import callback.OptionCallback;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

public class PersonAdapter extends CommonAdapter<HomeBean> {
    /**
     * Receives the row position of a like tap through onPageChanged, but only when menuType is 1
     * and the post is not yet liked.
     */
    public OnPageListener clickListener;
    /**
     * Handed to popupMenu each time a row's menu is opened, so setting it later still takes effect
     * on the next open.
     */
    public OptionCallback menuListener;
    /**
     * 菜单类型：1=举报/分享，2=置顶/删除
     */
    public int menuType;
    /**
     * One popup shared by every row. It is created on the first tap of a more button and moved to
     * the tapped row's position on each later tap.
     */
    public OptionPopup popupMenu;
    /**
     * Filled from menuType in the constructor. For menuType 2 it is rewritten on every menu open,
     * so its value reflects the last row opened.
     */
    public String firstMenuText = "";
    public String secondMenuText = "";
    public ImageWatcher imageWatcher;
    /**
     * The year the first row's post is compared with. It stays fixed until refreshCurrentYear is
     * called.
     */
    public int currentYear;
    public AudioPlayer audioManager ;
    /**
     * Non-null only while a clip started by this adapter is animating. Both the stop tap and
     * resetVoiceView set it back to null.
     */
    public FrameAnimation voiceAnimator ;
    public RequestOptions imageOptions ;
    public DrawableTransitionOptions transitionOptions ;

    public PersonAdapter(ImageWatcher imageWatcher, int menuType , List<HomeBean> datas) {
        super(R.layout.item_simple_dynamic, datas);
        this.imageWatcher = imageWatcher;
        DensityUtil.dpToPx(AppContext.getContext(), 50.0F);
        imageOptions = new RequestOptions().centerCrop();
        transitionOptions = DrawableTransitionOptions.withCrossFade();
        this.menuType = menuType;
        // Any menuType other than 1 or 2 leaves both menu labels empty.
        if (menuType == 2) {
            firstMenuText = "置顶";
            secondMenuText = "删除";
        } else if (menuType == 1) {
            firstMenuText = "举报";
            secondMenuText = "分享";
        }
        audioManager =  AudioPlayer.getInstance();
        currentYear = DateUtils.getCurrentYear();
    }

    public void setClickListener(OnPageListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMenuListener(OptionCallback menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * 刷新当前的年份
     */
    public void refreshCurrentYear() {
        currentYear = DateUtils.getCurrentYear();
    }

    /**
     * Builds the frame animation only when none exists, so it is bound to the icon of the row that
     * first starts playback after the last reset.
     */
    public final void playVoice(final ImageView iv_voice) {
        if (voiceAnimator == null) {
            voiceAnimator = ImageAnimator.configure(R.array.voice_play_icons , 58).createAnimation(iv_voice);
        }
        voiceAnimator.start();
        // The completion listener is replaced on every call and captures this row's icon, so a
        // clip that finishes resets the icon it was started from.
        audioManager.setCompletionListener(mp -> resetVoiceView(iv_voice, mp));
    }

    @Override
    public void convert(final CommonViewHolder holder, final HomeBean item) {
        // A row starts a year when its year differs from the row above (the first row: from this
        // year), so each year's header appears once, on its first row, in whatever order rows are
        // bound. For example, with posts from 2023, 2023 and 2022, the header shows on the first
        // 2023 row and on the 2022 row.
        int row = holder.getLayoutPosition();
        // 判断显示年限
        if (DateUtils.getYear(item.publishTime) == (row > 0 ? DateUtils.getYear(mData.get(row - 1).publishTime) : currentYear)) {
            holder.setGone(R.id.tv_year , false);
        } else {
            holder.setGone(R.id.tv_year , true);
            holder.setText(R.id.tv_year, DateUtils.getYear(item.publishTime) + "年");
        }
        // 日期
        holder.setText(R.id.tv_month, DateUtils.getMonth(item.publishTime) + "月");
        holder.setText(R.id.tv_date, DateUtils.getDayOfMonth(item.publishTime) + "日");
        // 内容文本
        holder.setText(R.id.tv_content, item.getContentSpan());
        // Row views are recycled, so the next lines first reset the domain, share and distance
        // views to their defaults before the distance is shown again only for this post.
        bindExpandToggle(holder, item);
        holder.setGone(R.id.ll_domain, false);
        holder.setGone(R.id.tv_share, false);
        holder.setVisible(R.id.tv_distance, false);
        holder.setGone(R.id.iv_distance, false);
        // A distance of 0 or less leaves both the distance text and its icon hidden.
        if (item.distance > 0) {
            holder.setVisible(R.id.tv_distance , true);
            holder.setText(R.id.tv_distance, TextFormatUtils.formatThousands(item.distance));
            holder.setGone(R.id.iv_distance, true);
        }
        // An image post shows the grid and hides the audio block. The grid's click listener and
        // adapter are set only when there is at least one URL.
        if ("1".equals(item.dataType)) {
            holder.setGone(R.id.ll_audio_layout, false);
            holder.setGone(R.id.nineGridView, true);
            if (item.attacheFileUrlList != null && item.attacheFileUrlList.length > 0) {
                ((NineGridView) holder.getView(R.id.nineGridView)).setOnImageClickListener((position, view) -> {
                    showImageWatcher(holder, item, position, view);
                });
                ((NineGridView) holder.getView(R.id.nineGridView)).setAdapter(new ImagePreviewAdapter(mContext, imageOptions, transitionOptions, Arrays.asList(item.attacheFileUrlList)));
            }
        } else if ("2".equals(item.dataType)) {
            // A voice post shows the audio block and hides the grid.
            holder.setGone(R.id.ll_audio_layout, true);
            holder.setGone(R.id.nineGridView, false);
            // 声音时长
            if (item.attacheFileUrlList != null && item.attacheFileUrlList.length > 0) {
                // The duration is read from the first URL and treated as milliseconds.
                // Long.parseLong throws NumberFormatException on a non-numeric result. For
                // example, "15300" gives 15300 / 1000 = 15, so the row shows "15s"; integer
                // division drops the remainder.
                final long duration = Long.parseLong(AudioUtils.extractDuration(item.attacheFileUrlList[0]));
                holder.setText(R.id.tv_duration, duration / 1000 + "s");
            }
            // 播放图标动画
            holder.getView(R.id.iv_play_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The audio player is shared. Tapping any row while a clip this adapter
                    // started plays stops it instead of starting that row's audio; a clip another
                    // screen started (voiceAnimator is null then) gives way to this row's clip.
                    if (audioManager.isPlaying() && voiceAnimator != null) {
                        // Stopping clears the animator and puts the idle frame back on the tapped
                        // view, so the next tap on any row starts fresh.
                        audioManager.stop();
                        voiceAnimator.stop();
                        voiceAnimator = null;
                        view.setBackgroundResource(R.drawable.voice_playing_f3);
                    } else {
                        // playVoice runs before play so that the animation and the completion
                        // listener are in place before audio starts.
                        playVoice(holder.getView(R.id.iv_play_icon));
                        if (item.attacheFileUrlList != null && item.attacheFileUrlList.length > 0) {
                            audioManager.play(item.attacheFileUrlList[0]);
                        }
                    }
                }
            });
        } else {
            // Any other dataType hides both the audio block and the grid.
            holder.setGone(R.id.ll_audio_layout, false);
            holder.setGone(R.id.nineGridView, false);
        }
        // 点击跳转评论页
        holder.setText(R.id.tv_comment, TextFormatUtils.formatCount(item.comments));
        // The comment page is opened with the row's current position and the post's dynamicInfoId.
        holder.getView(R.id.tv_show_count).setOnClickListener(view -> {
            openDetail(holder, item , view);
        });
        // The like icon reflects likeStatus at bind time only. A like tap does not change it until
        // the row is bound again.
        GlideImageUtils.loadImageByResId(mContext, item.likeStatus ? R.drawable.ic_likes : R.drawable.ic_unlikes, (ImageView) holder.getView(R.id.iv_like));
        holder.getView(R.id.ll_like).setOnClickListener(view -> {
            onLikeClick( item, holder , view);
        });
        holder.setText(R.id.tv_likes, TextFormatUtils.formatCount(item.likes));
        holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupMenu == null) {
                    popupMenu = new OptionPopup(mContext);
                }
                popupMenu.setListener(menuListener);
                // The position is set on every tap, so menuListener gets the row that was tapped
                // last, even though the popup is shared.
                popupMenu.setPosition(holder.getLayoutPosition());
                // Tapping a more button while the popup is open only closes it; a second tap is
                // needed to open it for another row.
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    // For menuType 2 the first label depends on whether the first post in the list
                    // is pinned. If it is, row 0 gets the unpin label and every other row gets an
                    // empty label. If not, every row gets the pin label. For example, with [pinned
                    // A, B], tapping B's menu sets the first label to "".
                    if (menuType == 2) {
                        // 置顶
                        if (getData().get(0).isTop) {
                            if (holder.getLayoutPosition() == 0) {
                                firstMenuText = "取消置顶";
                            } else {
                                firstMenuText = "";
                            }
                        } else {
                            firstMenuText = "置顶";
                        }
                    }
                    // The third label is always empty, so the popup offers at most the two texts
                    // chosen above.
                    popupMenu.setTexts(firstMenuText, secondMenuText, "");
                    popupMenu.showAt(view);
                }
            }
        });
        holder.setText(R.id.tv_domain, item.topicTitle);
        // The topic title is set on every row, but the label is shown only for posts where isTopic
        // is true.
        holder.setGone(R.id.tv_domain, item.isTopic);
        holder.getView(R.id.tv_domain).setOnClickListener(view -> {
            onTopicClick(holder , view);
        });
    }

    /**
     * 绑定"全文"展开/收起
     */
    public final void bindExpandToggle(CommonViewHolder holder, HomeBean item) {
        // 动态显示"全文"
        holder.setGone(R.id.tv_open_content, item.isShowCheckAll());
        // The expanded state is kept on the item, so a recycled row gets its own post's line limit
        // and label back. Posts without the toggle get no line limit at all.
        if (item.isShowCheckAll()) {
            updateExpandText(holder, item.isExpanded());
            holder.getView(R.id.tv_open_content).setOnClickListener(v -> {
                toggleExpanded(item, holder , v);
            });
        } else {
            ((TextView) holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 图片预览
     */
    private void showImageWatcher(CommonViewHolder holder, HomeBean item, int position, View view) {
        // The watcher gets the tapped image, every image view in the grid and the full URL list,
        // so it can open from the tapped image and page through the others.
        final NineGridView nineGridView = holder.getView(R.id.nineGridView);
        imageWatcher.show((ImageView) view, nineGridView.getImageViews(), Arrays.asList(item.attacheFileUrlList));
    }

    /**
     * 打开详情
     */
    private void openDetail(CommonViewHolder holder, HomeBean item , View v) {
        // Passes the row's current layout position rather than the position at bind time, so it
        // stays correct after rows above have moved.
        Navigator.openComment(mContext, holder.getLayoutPosition(), item.dynamicInfoId);
    }

    /**
     * 点赞
     */
    private void onLikeClick(HomeBean item, CommonViewHolder holder , View v) {
        // A post that is already liked ignores further taps; there is no unlike path here.
        if (item.likeStatus) {
            return;
        }
        // Like taps are reported only for menuType 1. With menuType 2 they do nothing.
        if (menuType == 1) {
            if (clickListener != null) {
                // 点赞
                clickListener.onPageChanged(holder.getLayoutPosition());
            }
        }
    }

    /**
     * 话题点击
     */
    private void onTopicClick(CommonViewHolder holder , View v) {
        // The topic is taken from the text currently shown in tv_domain, which convert set from
        // topicTitle.
        Navigator.openTopicResult(mContext, ((TextView)holder.getView(R.id.tv_domain)).getText().toString());
    }

    /**
     * 切换展开/收起状态
     */
    private void toggleExpanded(HomeBean item, CommonViewHolder holder , View v) {
        if (item.isExpanded()) {
            item.setExpanded(false);
        } else {
            item.setExpanded(true);
        }
        // Only this row's views are updated; the adapter is not notified. Because the state lives
        // on the item, binding the row again keeps it.
        updateExpandText(holder, item.isExpanded());
    }

    /**
     * 更新展开/收起文本
     */
    public final void updateExpandText(CommonViewHolder holder, boolean isExpanded) {
        // A collapsed post shows at most 6 lines, and an expanded one has no limit. The button
        // label switches between 收起 and 全文 to match.
        if (isExpanded) {
            ((TextView)holder.getView(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
            ((TextView)holder.getView(R.id.tv_open_content)).setText("收起");
        } else {
            ((TextView)holder.getView(R.id.tv_content)).setMaxLines(6);
            ((TextView)holder.getView(R.id.tv_open_content)).setText("全文");
        }
    }

    private void resetVoiceView(ImageView iv_voice, MediaPlayer mp) {
        // This runs from the completion listener that playVoice set, so voiceAnimator has been
        // created by then. The icon is reset to its idle frame.
        voiceAnimator.stop();
        // Clearing the animator makes the next playVoice build a new one on whichever row's icon
        // is tapped.
        voiceAnimator = null;
        iv_voice.setBackgroundResource(R.drawable.voice_playing_f3);
    }

}
