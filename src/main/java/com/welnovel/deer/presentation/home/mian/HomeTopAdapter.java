/*
 * Shows each hot topic's title as one cell of the horizontal topic strip on the home screen.
 */
package com.welnovel.deer.presentation.home.mian;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.TopicBean;
import com.welnovel.deer.ui.help.CommonAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;

import java.util.List;

public class HomeTopAdapter extends CommonAdapter<TopicBean> {

    public HomeTopAdapter(List<TopicBean> hotTopics) {
        super(R.layout.number_data_hot, hotTopics);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, TopicBean item) {
        viewHolder.setText(R.id.tv_name, item.topicTitle);
    }
}
