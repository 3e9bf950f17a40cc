/*
 * Callbacks for the like list: opening the block and report dialogs, showing report types, and
 * showing block and report outcomes, which arrive as "success", "fail" or error text.
 */
package app.message.like;

import com.welnovel.deer.data.bean.ReportType;

import app.paging.PagingView;

import java.util.ArrayList;

public interface ReportView extends PagingView {

    /**
     * 显示拉黑操作框
     */
    void onBlockClicked(int position);

    /**
     * 显示举报类型列表
     */
    void showReportTypes(ArrayList<ReportType> reportTypeList);

    /**
     * 显示举报操作框
     */
    void onReportClicked(int position);

    /**
     * 显示拉黑结果
     */
    void showBlockResult(String result);

    /**
     * 显示举报结果
     * @param result 举报结果
     */
    void showReportResult(String result);
}
