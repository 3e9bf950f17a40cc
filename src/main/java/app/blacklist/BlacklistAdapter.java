/*
 * Binds one blacklist entry to a list row: Glide loads the entry's head URL into the circular
 * avatar view, the nickname is filled in, and the entry's time is shown as relative text followed
 * by a fixed suffix.
 */
package app.blacklist;

import android.widget.TextView;

import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.BlackEntity;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import app.util.DateUtils;
import app.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BlacklistAdapter extends CommonAdapter<BlackEntity> {
  public int avatarSize;
  public RequestOptions requestOptions;
  public DrawableTransitionOptions transitionOptions;

  /**
   * The Glide options are built once per adapter rather than once per row: the avatar size from
   * DensityUtil.dp2px for 44, a centre-crop request and a cross-fade transition.
   */
  public BlacklistAdapter(List<BlackEntity> blackEntities) {
    super(R.layout.item_blacklist,blackEntities);
    avatarSize = DensityUtil.dp2px(AppContext.getContext(),44);
    requestOptions = new RequestOptions().centerCrop();
    transitionOptions = DrawableTransitionOptions.withCrossFade();
  }

  @Override
  public void convert(CommonViewHolder helper, BlackEntity blackEntity) {
    Glide.with(mContext)
        .load(blackEntity.head)
        .apply(requestOptions.override(avatarSize,avatarSize))
            .transition(transitionOptions)
        .into((CircleImageView) helper.getView(R.id.iv_header));

    helper.setText(R.id.tv_user_name, blackEntity.nickname);
    // DateUtils parses the time field to milliseconds, and DateUtils.formatRelativeTime then turns
    // that into the label.
    long records = DateUtils.parseMillis(blackEntity.time);
    TextView tvDejaStatus = helper.getView(R.id.tv_deja_status);
    tvDejaStatus.setText(DateUtils.formatRelativeTime(records) + "入狱");

  }
}
