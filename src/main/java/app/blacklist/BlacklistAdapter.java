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

import g.a.a.p.q.e.c_2;
import g.a.a.t.f_2;

import java.util.List;

/**
 * Binds blacklist rows: a round avatar, the nickname and a relative time.
 */
public class BlacklistAdapter extends CommonAdapter<BlackEntity> {
  public int avatarSize;
  public f_2 requestOptions;
  public c_2 transitionOptions;

  public BlacklistAdapter(List<BlackEntity> blackEntities) {
    super(R.layout.item_blacklist,blackEntities);
    // 44dp is converted to pixels once, so every avatar is requested at the same square size.
    avatarSize = DensityUtil.dp2px(AppContext.getContext(),44);
    requestOptions = new f_2().c();
    transitionOptions = c_2.h();
  }

  @Override
  public void convert(CommonViewHolder helper, BlackEntity blackEntity) {
    g.a.a.c_2.u(mContext)
        .s(blackEntity.head)
        .a(requestOptions.T(avatarSize,avatarSize))
            .C0(transitionOptions)
        .u0((CircleImageView) helper.getView(R.id.iv_header));

    helper.setText(R.id.tv_user_name, blackEntity.nickname);
    // The time string is parsed to milliseconds so it can be shown relative to now.
    long records = DateUtils.parseMillis(blackEntity.time);
    TextView tvDejaStatus = helper.getView(R.id.tv_deja_status);
    tvDejaStatus.setText(DateUtils.formatRelativeTime(records) + "入狱");

  }
}
