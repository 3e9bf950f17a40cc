/*
 * Screen that displays the full label list fetched by the presenter.
 */
package app.ui.mvp.label;

import com.welnovel.deer.data.bean.NameIdBean;

import java.util.List;

import app.mvp.ContextView;

public interface LabelView extends ContextView {

    void showLabels(List<NameIdBean> allLabelList);

}
