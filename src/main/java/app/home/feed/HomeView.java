/*
 * Callbacks the feed presenter uses to push pages, topics, report types and action results to the
 * screen. It also hands the screen row taps that need user input first.
 */
package app.home.feed;

import android.os.Message;

import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.TopicBean;

import app.paging.PagingView;

import java.util.List;

public interface HomeView extends PagingView {

    public void showFeed(List<HomeBean> homeBeans);

    void onBlockClicked(int index);

    void onReportClicked(int index);

    void showShareMessage(Message msg);

    void onWeChatClicked(int index);

    void showReportTypes(List<ReportType> reportTypes);

    /**
     * isRefresh separates a refreshed first page from a page loaded on first entry.
     */
    void showFeedPage(List<HomeBean> homeBeans, boolean isRefresh);

    void showReportResult(String result);

    void showBlockResult(String block);

    void showTopics(List<TopicBean> topics);

    void onPullToRefresh();
}
