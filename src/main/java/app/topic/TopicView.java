/*
 * Receives the three kinds of topic list from the topic presenter, and through onExamined the
 * keyword that passed the compliance check.
 */
package app.topic;

import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.TopicBean;

import app.mvp.ContextView;

import java.util.List;

public interface TopicView extends ContextView {

  void showSearchTopics(List<NameIdBean> nameIdBeanList);

  void showHotTopics(List<HotTopicBean> hotTopicBeanList);

  void showTopics(List<TopicBean> topicBeanList);

  void onExamined(String keyword);
}
