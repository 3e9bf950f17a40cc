/*
 * Exercises the news tab against the backend through RemoteRepository. Each test registers users
 * and seeds WeChat requests or likes with blocking repository calls, signs in the receiver and
 * hosts a NewsFragment with open(). It then taps rows through SwipeRows and checks both the
 * adapter's state and what the repository returns afterwards. rowOf turns a sender's nickname into
 * a list position, adding one for the header, and gives -1 once the row is gone, which the waits
 * use to detect removal.
 */
package com.welnovel.deer.news;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.MessageInfo;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.home.news.NewsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news tab: WeChat requests (accept, refuse), the likes header, mark all read, swipe actions. */
public class NewsTest extends BackendTestSupport {

    /**
     * One shared repository instance both seeds the data and reads the outcome back, so every
     * check sees the same backend the fragment talks to.
     */
    private final RemoteRepository repo = RemoteRepository.getInstance();

    @Test
    public void requestsAcceptRefuseAndMarkAllRead() throws Exception {
        UserInfo me = registerUser("13500000000", "收信人", "0");
        UserRegInfo post = new UserRegInfo();
        post.content = "晚霞";
        post.attacheInfoDataType = "1";
        // Each seed call ends with toBlocking().first(), so it finishes before the next one starts
        // and the data exists before the fragment loads.
        repo.publishReleaseWithFiles(me.userInfo.uId, post, Collections.singletonList(pictureFile("sky", 0xffcc8844))).toBlocking().first();
        // The id is taken from the first entry of the receiver's own home page, which must be the
        // picture post published just above.
        long postId = repo.getHomeListPage(me.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).dynamicInfoId;
        UserInfo fan = registerUser("13500000001", "来信甲", "1");
        repo.handleWeChatRequest(fan.userInfo.uId, me.userInfo.uId, "能加个微信吗").toBlocking().first();
        repo.likeDynamic(fan.userInfo.uId, postId, "1").toBlocking().first();
        UserInfo stranger = registerUser("13500000002", "来信乙", "1");
        repo.handleWeChatRequest(stranger.userInfo.uId, me.userInfo.uId, "你好呀").toBlocking().first();
        signIn(me, "13500000000");
        NewsFragment news = open();
        // The adapter and the badge fill in asynchronously, so the test waits for both before
        // reading either.
        waitUntil(() -> news.presenter.messageAdapter != null && news.badgeView.getVisibility() == View.VISIBLE);
        // The badge reads 1 for the single like, while the two WeChat requests fill the list,
        // which holds 2 rows.
        assertEquals("1", news.badgeView.getText().toString());
        assertEquals("来信甲 赞了你的动态", news.systemMessageView.getText().toString());
        assertEquals(2, news.presenter.messageAdapter.getData().size());

        View fanRow = SwipeRows.row(news.recyclerView, rowOf(news, "来信甲"));
        assertEquals("能加个微信吗", ((TextView) fanRow.findViewById(R.id.tv_content)).getText().toString());
        fanRow.findViewById(R.id.btn_allow_ta).performClick();
        // rowOf counts the header, so one is subtracted to index the adapter data; a flag of 1 is
        // what an accepted request turns into.
        waitUntil(() -> news.presenter.messageAdapter.getData().get(rowOf(news, "来信甲") - 1).flag == 1);
        // Acceptance is checked from the asker's side: their first message detail row must carry
        // the receiver's WeChat id.
        assertEquals("wx13500000000", repo.getMessageDetailPage(fan.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).weixinId);

        // The first tap on refuse only opens the reason box; the second tap below sends the typed
        // reason.
        SwipeRows.row(news.recyclerView, rowOf(news, "来信乙")).findViewById(R.id.btn_not_allow_ta).performClick();
        View strangerRow = SwipeRows.row(news.recyclerView, rowOf(news, "来信乙"));
        assertEquals(View.VISIBLE, strangerRow.findViewById(R.id.ll_refuse_reason).getVisibility());
        ((EditText) strangerRow.findViewById(R.id.et_refuse_reason)).setText("不好意思");
        strangerRow.findViewById(R.id.btn_not_allow_ta).performClick();
        // A refused request leaves the list, so rowOf returns -1.
        waitUntil(() -> rowOf(news, "来信乙") < 0);
        // The page size of 100 takes in the whole conversation, so the last entry is the refusal
        // message carrying the reason.
        List<MessageInfo> theirs = repo.getMessageInfoPage(me.userInfo.uId, stranger.userInfo.uId, 1, 100).toBlocking().first().DataList;
        assertEquals("不好意思", theirs.get(theirs.size() - 1).content);

        // Mark-all-read hides the badge and brings the like count on the server down to 0.
        news.getView().findViewById(R.id.btn_all_read).performClick();
        waitUntil(() -> news.badgeView.getVisibility() == View.GONE);
        assertEquals(0, repo.getAllMessagePage(me.userInfo.uId, 1, 20).toBlocking().first().like.count);
    }

    @Test
    public void acceptingWithoutAWeChatIdAsksForIt() throws Exception {
        UserInfo me = registerUser("13510000000", "新人", "0");
        UpdateUserInfo noId = new UpdateUserInfo();
        noId.weixinId = "";
        repo.updateUserInfo(me.userInfo.uId, noId).toBlocking().first();
        UserInfo asker = registerUser("13510000001", "求友", "1");
        repo.handleWeChatRequest(asker.userInfo.uId, me.userInfo.uId, "加个微信").toBlocking().first();
        signIn(me, "13510000000");
        NewsFragment news = open();
        // The single request sits at adapter index 0 and list position 1, behind the header.
        waitUntil(() -> news.presenter.messageAdapter != null && news.presenter.messageAdapter.getData().size() == 1);

        SwipeRows.row(news.recyclerView, 1).findViewById(R.id.btn_allow_ta).performClick();
        // With an empty WeChat id, the first accept tap only shows the id box (isShowEdt) and
        // sends nothing yet.
        waitUntil(() -> news.presenter.messageAdapter.getData().get(0).isShowEdt);
        View row = SwipeRows.row(news.recyclerView, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_weixinid).getVisibility());
        ((EditText) row.findViewById(R.id.tv_weixinid2)).setText("deer_2024");
        // The second tap sends the typed id, and that id is what the asker then receives.
        row.findViewById(R.id.btn_allow_ta).performClick();
        waitUntil(() -> news.presenter.messageAdapter.getData().get(0).flag == 1);
        assertEquals("deer_2024", repo.getMessageDetailPage(asker.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).weixinId);
    }

    @Test
    public void swipeBlockReportAndDelete() throws Exception {
        UserInfo me = registerUser("13520000000", "管理者", "0");
        UserInfo[] senders = new UserInfo[3];
        for (int i = 0; i < 3; i++) {
            // The senders get the phones 13520000001 to 13520000003 and the nicknames 来客0 to 来客2.
            senders[i] = registerUser("1352000000" + (i + 1), "来客" + i, "1");
            repo.handleWeChatRequest(senders[i].userInfo.uId, me.userInfo.uId, "打扰了").toBlocking().first();
        }
        signIn(me, "13520000000");
        NewsFragment news = open();
        waitUntil(() -> news.presenter.messageAdapter != null && news.presenter.messageAdapter.getData().size() == 3);
        RecyclerView list = news.recyclerView;

        // Menu item 0 opens a confirmation dialog; its positive button blocks the sender, and the
        // sender's row leaves the list.
        SwipeRows.menu(list, rowOf(news, "来客0"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowOf(news, "来客0") < 0);
        assertEquals(senders[0].userInfo.uId, repo.getBlacklistPage(me.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).uId);

        SwipeRows.menu(list, rowOf(news, "来客1"), 1);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerView);
        waitUntil(() -> types.getAdapter() != null);
        // Position 1 of the dialog's own list picks a report type before the report is confirmed.
        SwipeRows.row(types, 1).performClick();
        report.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> rowOf(news, "来客1") < 0);
        // The trailing comma stops a longer id from matching: a target of 12 must not be found
        // inside "targetId":123,.
        assertTrue(stored("reports").toString().contains("\"targetId\":" + senders[1].userInfo.uId + ","));

        // Menu item 2 acts with no dialog, and since the two rows before it are already gone, the
        // list ends up empty.
        SwipeRows.menu(list, rowOf(news, "来客2"), 2);
        waitUntil(() -> news.presenter.messageAdapter.getData().isEmpty());
        assertTrue(repo.getMessageDetailPage(me.userInfo.uId, 1, 20).toBlocking().first().DataList.stream()
                .noneMatch(row -> row.userId == senders[2].userInfo.uId));
    }

    static NewsFragment open() {
        NewsFragment news = new NewsFragment();
        host(news);
        return news;
    }

    /** The list position of the sender's row (the header takes position 0), or -1. */
    static int rowOf(NewsFragment news, String nickname) {
        // A missing adapter counts as an empty list, so polling before the data loads gives -1
        // instead of throwing.
        List<MessageDetail> rows = news.presenter.messageAdapter == null ? Collections.emptyList() : news.presenter.messageAdapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (nickname.equals(rows.get(i).nickname)) {
                // Adapter index 0 is list position 1, because the header holds position 0.
                return i + 1;
            }
        }
        return -1;
    }
}
