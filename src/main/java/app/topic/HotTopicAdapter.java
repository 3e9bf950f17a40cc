package app.topic;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.FourGridView;

import app.attachment.AttachmentAdapter;
import app.util.TextFormatUtils;
import g.a.a.p.q.e.c_2;
import g.a.a.t.f_2;

import java.util.Arrays;
import java.util.List;

/**
 * Lists hot topics with their title, participant count and an image grid.
 */
public class HotTopicAdapter extends CommonAdapter<HotTopicBean> {

  public f_2 imageOptions = new f_2().c();
  public c_2 emojiManager = c_2.h();

  public HotTopicAdapter(List<HotTopicBean> dataList) {
    super(R.layout.list_item_hot_topic, dataList);
  }

  @Override
  public void convert(CommonViewHolder vh, HotTopicBean hotTopic) {
    vh.setText(R.id.title, hotTopic.topicTitle);
    // The count is formatted for display rather than shown raw.
    vh.setText(R.id.joins, TextFormatUtils.formatCount(hotTopic.totalCount));

    String[] images = hotTopic.attacheFileList;
    // A null or empty file list skips the grid setup, so a recycled holder keeps the adapter of
    // its previous row.
    if (images != null && images.length > 0) {
      FourGridView view = vh.getView(R.id.topic_grid);
      AttachmentAdapter adapter =
          new AttachmentAdapter(mContext, imageOptions, emojiManager, Arrays.asList(hotTopic.attacheFileList));
      view.setAdapter(adapter);
    }
  }
}
