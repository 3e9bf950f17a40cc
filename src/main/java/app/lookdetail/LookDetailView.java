/*
 * Screen callbacks LookDetailPresenter invokes: post details, report and blacklist outcomes
 * ("success", "fail" or an error message), report categories, and WeChat delivery.
 */
package app.lookdetail;

import com.welnovel.deer.data.bean.LookDetailBean;
import com.welnovel.deer.data.bean.ReportType;

import app.paging.PagingView;

import java.util.List;

public interface LookDetailView extends PagingView {

    void showLookDetail(LookDetailBean look);

    void showReportResult(String msg);

    void showBlackResult(String msg);

    void showReportTypes(List<ReportType> types);

    void onWeChatSent();
}
