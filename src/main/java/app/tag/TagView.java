/*
 * Receives hot and searched tag lists from the tag presenter, plus the signal that an examine
 * passed.
 */
package app.tag;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.NameIdBean;

import java.util.List;

public interface TagView extends ContextView {

  void showSearchTags(List<NameIdBean> nameIdBeanList);

  void showHotTags(List<NameIdBean> nameIdBeanList);

  void onSuccess();
}
