/*
 * Binds each comment row with its avatar, nickname, text, time, like icon and like count. Taps on
 * the avatar open the commenter's profile, and taps on the like area go to an optional listener.
 * The avatar size, crop and fade options are built once in the constructor and shared by all rows.
 * A like is passed on only for a comment not already liked and only while a listener is set.
 */
package com.welnovel.deer.presentation.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.CommentBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.Navigator;
import app.imageselect.listener.OnPageListener;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.GlideImageUtils;
import app.util.TextFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentBean> {
    /**
     * 50dp converted to pixels once, from the app context.
     */
    public int avatarSize;
    public RequestOptions requestOptions ;
    public DrawableTransitionOptions transitionOptions ;
    public OnPageListener listener;

    public CommentAdapter(List<CommentBean> data) {
        super(R.layout.item_comment, data);
        this.avatarSize = DensityUtil.dp2px(AppContext.getContext(), 50.0f);
        this.requestOptions = new RequestOptions().centerCrop();
        this.transitionOptions = DrawableTransitionOptions.withCrossFade();
    }

    private void onAvatarClick(CommentBean item, View view) {
        Navigator.openPerson(mContext, item.userId, -1);
    }

    /**
     * A comment whose isOrNotLikes is "1" counts as liked and ignores taps. Otherwise the row's
     * layout position minus one goes to onPageChanged, so position 3 sends 2. Nothing happens
     * while no listener is set.
     */
    private void onLikeClick(CommentBean item, CommonViewHolder holder, View v) {
        if(item.isOrNotLikes.equals("1")) return;
        if (listener != null) listener.onPageChanged(holder.getLayoutPosition() - 1);
    }

    @Override
    public void convert(CommonViewHolder holder, CommentBean item) {
        RequestBuilder sizedRequest = Glide.with(mContext)
                .load(item.head)
                .apply(requestOptions.override(avatarSize, avatarSize));
        sizedRequest.transition(transitionOptions);
        sizedRequest.into((CircleImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_nickname, item.nickname);
        holder.getView(R.id.iv_head).setOnClickListener(view -> onAvatarClick(item, view));
        holder.setText(R.id.tv_reply_content, item.content);
        long millis = DateUtils.parseMillis(item.dateTime);
        ((TextView) holder.getView(R.id.tv_reply_time))
                .setText(DateUtils.formatRelativeTime(millis) + "回复");
        GlideImageUtils.loadImageByResId(mContext,item.isOrNotLikes.equals("1") ? R.mipmap.ic_like_select : R.mipmap.ic_like_normal ,
                (ImageView)holder.getView(R.id.iv_like_icon));
        holder.setText(R.id.tv_like_count, TextFormatUtils.formatCount(item.likes));
        holder.getView(R.id.ll_like).setOnClickListener(v -> onLikeClick(item, holder, v));
    }

    public void setListener(OnPageListener listener) {
        this.listener = listener;
    }
}
