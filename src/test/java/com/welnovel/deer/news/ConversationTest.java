/*
 * Drives the WeChat-request conversation. A request is created with handleWeChatRequest before
 * signing in, and the news tab is opened until its single conversation row loads. Tapping that row
 * yields the intent from which SendInfoActivity is built. Assertions read both the message list on
 * screen and the messages the server holds. Switching users with signIn and reopening the news tab
 * shows the requester's view of the same conversation.
 */
package com.welnovel.deer.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageInfo;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.home.news.NewsFragment;
import com.welnovel.deer.presentation.home.news.send.SendInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation opened from its row in the news tab: accept or refuse there, send a message; the requester copies the id. */
public class ConversationTest extends BackendTestSupport {

    /**
     * A single repository instance serves both for setting up requests and for reading server
     * state back.
     */
    private final RemoteRepository repo = RemoteRepository.getInstance();

    @Test
    public void acceptThenMessageShowsOnBothSides() throws Exception {
        UserInfo me = registerUser("13400000000", "我", "0");
        UserInfo asker = registerUser("13400000001", "对方", "1");
        // The asker sends 在吗 to me, so my side opens on a pending request showing agree and refuse
        // instead of a send button.
        repo.handleWeChatRequest(asker.userInfo.uId, me.userInfo.uId, "在吗").toBlocking().first();
        signIn(me, "13400000000");
        SendInfoActivity chat = openConversation(opened());
        assertEquals("对方", chat.toolbarTitle.getText().toString());
        assertEquals("在吗", last(chat).content);
        assertEquals(View.VISIBLE, chat.btn_agree.getVisibility());
        assertEquals(View.GONE, chat.btn_send.getVisibility());

        // Agreeing adds one message on screen, for 2 in all, and the asker's message list then
        // carries my WeChat id.
        chat.btn_agree.performClick();
        waitUntil(() -> chat.mListView.getCount() == 2);
        assertEquals("我同意了你的微信申请，我的微信号是：wx13400000000", last(chat).content);
        assertEquals("wx13400000000", repo.getMessageDetailPage(asker.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).weixinId);

        chat.mEditTextContent.setText("你好");
        // The sent message joins the list at once, before the server answers; the bottom bar hides
        // later.
        chat.btn_send.performClick();
        assertEquals(3, chat.mListView.getCount());
        waitUntil(() -> chat.rl_bottom.getVisibility() == View.GONE);
        List<MessageInfo> theirs = repo.getMessageInfoPage(me.userInfo.uId, asker.userInfo.uId, 1, 100).toBlocking().first().DataList;
        assertEquals("你好", theirs.get(theirs.size() - 1).content);

        signIn(asker, "13400000001");
        NewsFragment theirNews = opened();
        // Row 1 of the asker's news tab is the conversation. Its btn_cp copies the WeChat id from
        // the agreement to the clipboard.
        SwipeRows.row(theirNews.recyclerView, 1).findViewById(R.id.btn_cp).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx13400000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SendInfoActivity other = openConversation(theirNews);
        assertEquals("我", other.toolbarTitle.getText().toString());
        assertEquals("你好", last(other).content);
        // The requester sees my reply last and gets no agree button.
        assertEquals(View.GONE, other.btn_agree.getVisibility());
    }

    @Test
    public void refusingSendsTheTypedReason() throws Exception {
        UserInfo me = registerUser("13410000000", "忙人", "0");
        UserInfo asker = registerUser("13410000001", "闲人", "1");
        repo.handleWeChatRequest(asker.userInfo.uId, me.userInfo.uId, "交个朋友").toBlocking().first();
        signIn(me, "13410000000");
        AppPrefs.setRefuseReason("上次的理由");
        SendInfoActivity chat = openConversation(opened());

        // The first refuse tap only switches the button to 拒绝并发送 and fills the box with the reason
        // kept in AppPrefs. The second tap sends whatever is typed.
        chat.btn_refuse.performClick();
        assertEquals("拒绝并发送", chat.btn_refuse.getText().toString());
        assertEquals("上次的理由", chat.mEditTextContent.getText().toString());
        chat.mEditTextContent.setText("最近太忙了");
        chat.btn_refuse.performClick();
        // The typed reason replaces the stored one, and it is the last message the server holds.
        waitUntil(() -> "最近太忙了".equals(AppPrefs.getRefuseReason()));
        List<MessageInfo> theirs = repo.getMessageInfoPage(me.userInfo.uId, asker.userInfo.uId, 1, 100).toBlocking().first().DataList;
        assertEquals("最近太忙了", theirs.get(theirs.size() - 1).content);
    }

    @Test
    public void sendingBeforeTheListLoadsThenTypingAgainKeepsSendTappable() throws Exception {
        UserInfo me = registerUser("13420000000", "快手", "0");
        UserInfo asker = registerUser("13420000001", "来客", "1");
        repo.handleWeChatRequest(asker.userInfo.uId, me.userInfo.uId, "在吗").toBlocking().first();
        signIn(me, "13420000000");
        NewsFragment news = opened();
        SwipeRows.tap(news.recyclerView, 1);
        // The scheduler is installed only after the news tab has loaded, so only the
        // conversation's calls wait. They run when triggerActions is called.
        TestScheduler slowNetwork = new TestScheduler(); // the conversation's answers wait until it runs
        RxJavaHooks.setOnIOScheduler(io -> slowNetwork);
        try {
            SendInfoActivity chat = Robolectric.buildActivity(SendInfoActivity.class,
                    shadowOf(news.getActivity()).getNextStartedActivity()).setup().get();
            chat.mEditTextContent.setText("你好");
            chat.btn_send.performClick();
            chat.mEditTextContent.setText("还在吗");
            // While the first send is still waiting on the server, typing again must leave the
            // send button clickable.
            assertTrue(chat.btn_send.isClickable());
            slowNetwork.triggerActions();
        } finally {
            // Reset in finally so later tests get the usual IO scheduler even when an assertion
            // here fails.
            RxJavaHooks.reset();
        }
        List<MessageInfo> theirs = repo.getMessageInfoPage(me.userInfo.uId, asker.userInfo.uId, 1, 100).toBlocking().first().DataList;
        // Once the queued work runs, 你好 reaches the server; the second text is only typed, never
        // sent.
        assertEquals("你好", theirs.get(theirs.size() - 1).content);
    }

    /** The news tab, once its one conversation row is in. */
    private static NewsFragment opened() {
        NewsFragment news = NewsTest.open();
        // The row is awaited because tapping position 1 needs it in place.
        waitUntil(() -> news.presenter.messageAdapter != null && news.presenter.messageAdapter.getData().size() == 1);
        return news;
    }

    /** Taps the conversation row of the news tab. */
    private static SendInfoActivity openConversation(NewsFragment news) {
        SwipeRows.tap(news.recyclerView, 1);
        // Read right after the tap, since getNextStartedActivity takes the activity's next started
        // intent.
        Intent open = shadowOf(news.getActivity()).getNextStartedActivity();
        SendInfoActivity chat = Robolectric.buildActivity(SendInfoActivity.class, open).setup().get();
        // Waits for messageAdapter so that callers can read the message list.
        waitUntil(() -> chat.messageAdapter != null);
        return chat;
    }

    private static MessageInfo last(SendInfoActivity chat) {
        ListView list = chat.mListView;
        // The newest message is the last item of the list adapter.
        return (MessageInfo) list.getAdapter().getItem(list.getCount() - 1);
    }
}
