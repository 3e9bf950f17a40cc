/*
 * Binds "like" notifications to rows of recycler_item_message_like: an avatar, the text, and an
 * optional attachment thumbnail chosen by attacheType. All Glide loads share one set of options
 * sized to a 44dp square. Tapping an avatar opens that user's profile.
 */
package app.message.like;

import android.view.View;
import android.widget.ImageView;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageLikeDetail;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.Navigator;
import app.util.DensityUtil;

import java.util.List;

/**
 * 喜欢我的adapter
 */

public class MessageLikeAdapter extends CommonAdapter<MessageLikeDetail> {

    /**
     * 44dp is converted to pixels once, with the app context, and used as both width and height
     * for every image in this adapter.
     */
    public int avatarSize = DensityUtil.dp2px(AppContext.getContext(), 44.0F);

    public RequestOptions requestOptions = new RequestOptions().centerCrop();

    public DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();

    public MessageLikeAdapter(List<MessageLikeDetail> data) {
        super(R.layout.recycler_item_message_like, data);
    }

    @Override
    public void convert(CommonViewHolder helper, final MessageLikeDetail item) {
        Glide.with(mContext)
                .load(item.head)
                .apply(requestOptions.override(avatarSize, avatarSize))
                .transition(transitionOptions)
                .into((CircleImageView) helper.getView(R.id.user_photo_img));

        // The listener is set again on each bind, so a recycled row opens the user of the item it
        // currently shows.
        helper.getView(R.id.user_photo_img).setOnClickListener(v -> onAvatarClick(item, v));

        helper.setText(R.id.content_text, item.content);

        helper.setGone(R.id.attache_img, true);
        // Type "1" loads the first entry of filenameList, so image items need a non-empty list.
        // Type "2" shows a fixed play icon rather than a frame. Every other value, including null,
        // is treated as text.
        if ("1".equals(item.attacheType)) { // 图片
            Glide.with(mContext)
                    .load(item.filenameList.get(0))
                    .apply(requestOptions.override(avatarSize, avatarSize))
                    .transition(transitionOptions)
                    .into((ImageView) helper.getView(R.id.attache_img));
        } else if("2".equals(item.attacheType)) {  // 视频
            Glide.with(mContext)
                    .load(R.drawable.video_play)
                    .apply(requestOptions.override(avatarSize, avatarSize))
                    .transition(transitionOptions)
                    .into((ImageView) helper.getView(R.id.attache_img));
        } else {  // 文字
            // Rows are recycled, so the text branch must hide the view; it is shown again above.
            helper.setGone(R.id.attache_img, false);
        }
    }

    private void onAvatarClick(MessageLikeDetail item, View v) {
        // Every avatar tap passes the row's userId with -1 as the third argument.
        Navigator.openPerson(mContext, item.userId, -1);
    }


}
