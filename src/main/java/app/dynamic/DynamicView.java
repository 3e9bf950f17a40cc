/*
 * Callbacks the dynamic detail presenter drives: report categories, report outcome text, the
 * loaded dynamic and its locally updated state.
 */
package app.dynamic;

import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.ReportType;

import app.paging.PagingView;

import java.util.List;

public interface DynamicView extends PagingView{
    void showReportTypes(List<ReportType> reportTypes);

    void showReportResult(String s);

    void showDynamicDetail(HomeBean homeBean);

    void showDynamicUpdate(HomeBean homeBean);
}
