/*
 * Callbacks the message presenter drives on its screen: system-message summary, report types,
 * block and report prompts and results, and a list refresh.
 */
package app.message;

import com.welnovel.deer.data.bean.MessageLike;
import com.welnovel.deer.data.bean.ReportType;

import app.paging.PagingView;

import java.util.ArrayList;

public interface MessageView extends PagingView {
    void showSystemMessage(MessageLike myMessage);

    void showReportTypes(ArrayList<ReportType> reportTypes);

    void onBlockClicked(int position);

    void onReportClicked(int position);

    void refresh();

    void showReportResult(String success);

    void showBlockResult(String success);
}
