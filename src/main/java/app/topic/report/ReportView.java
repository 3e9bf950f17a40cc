/*
 * Callbacks the report presenter uses for action results, popup choices, share status messages and
 * the list of report categories, on top of the paging view.
 */
package app.topic.report;

import android.os.Message;

import com.welnovel.deer.data.bean.ReportType;

import app.paging.PagingView;

import java.util.ArrayList;

public interface ReportView extends PagingView {

  void showReportResult(String result);

  void onReportClicked(int position);

  void showBlackResult(String errorMsg);

  void onBlockClicked(int position);

  void sendShareMessage(Message msg);
  void showReportTypes(ArrayList<ReportType> reportTypes);
}
