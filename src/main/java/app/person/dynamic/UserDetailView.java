/*
 * Callbacks for a user detail page on top of PagingView: profile info, notices, errors, report
 * categories, shared Message display, typed results, and per-row report and delete clicks.
 */
package app.person.dynamic;

import android.os.Message;

import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.UserInfoDetail;

import app.paging.PagingView;

import java.util.List;

public interface UserDetailView extends PagingView {

    void showNotice(String result);

    void onReportClicked(int pos);

    void showUserInfo(UserInfoDetail userDetailBean);

    void showShareMessage(Message message);

    void showError(String msg);

    void onDeleteClicked(int position);

    void showResult(int type,String msg);

    void showReportTypes(List<ReportType> list);

    /**
     * The WeChat request has been sent.
     */
    void showMessageSent();
}
