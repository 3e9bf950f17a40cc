/*
 * Binds each hot topic to a list row: its title, a formatted total count in the joins view, and a
 * grid of its attached images. All grids share one centre-crop option set and one cross-fade
 * transition. A new ImagePreviewAdapter is built for each bound row.
 */
package app.topic;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.FourGridView;

import app.ui.adapter.ImagePreviewAdapter;
import app.util.TextFormatUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

public class HotTopicAdapter extends CommonAdapter<HotTopicBean> {

  public RequestOptions imageOptions = new RequestOptions().centerCrop();
  /**
   * Cross-fade transition shared by every ImagePreviewAdapter this adapter creates.
   */
  public DrawableTransitionOptions emojiManager = DrawableTransitionOptions.withCrossFade();

  public HotTopicAdapter(List<HotTopicBean> dataList) {
    super(R.layout.list_item_hot_topic, dataList);
  }

  @Override
  public void convert(CommonViewHolder vh, HotTopicBean hotTopic) {
    vh.setText(R.id.title, hotTopic.topicTitle);
    vh.setText(R.id.joins, TextFormatUtils.formatCount(hotTopic.totalCount));

    String[] images = hotTopic.attacheFileList;
    // A null or empty file list empties the grid, so a recycled holder drops the pictures of
    // its previous row.
    if (images != null && images.length > 0) {
      FourGridView view = vh.getView(R.id.topic_grid);
      // A fresh adapter is built on every bind. It wraps the image array through Arrays.asList, a
      // fixed-size list backed by that array.
      ImagePreviewAdapter adapter =
          new ImagePreviewAdapter(mContext, imageOptions, emojiManager, Arrays.asList(hotTopic.attacheFileList));
      view.setAdapter(adapter);
    } else {
      ((FourGridView) vh.getView(R.id.topic_grid)).setAdapter(null);
    }
  }
}
