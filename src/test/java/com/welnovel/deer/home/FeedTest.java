/*
 * Drives the home feed in HomeActivity under Robolectric against the backend replacement. Users
 * and posts are created through RemoteRepository, a reader is signed in, and openFeed shows the
 * home tab. Row actions then go through the row views, the more popup and its dialogs, and each
 * action is checked against the row's text, the server's answers, or the backend store read by
 * stored(). openFeed must run before feed(), row(), menu() and fragment(), which read the home and
 * rows fields it sets.
 */
package com.welnovel.deer.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.comment.CommentTest;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.comment.CommentActivity;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.home.mian.HomeFragment;
import com.welnovel.deer.presentation.topic.result.TopicResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import app.data.remote.RemoteRepository;
import g.h.c.o.audio.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: pages, the hot-topics strip, and each row's like, WeChat request, report, block and share. */
public class FeedTest extends BackendTestSupport {

    /**
     * Set by openFeed and read by every row helper below.
     */
    private HomeActivity home;
    private RecyclerView rows;

    @Test
    public void feedPagesAndRowActionsReachTheServer() throws Exception {
        UserInfo me = signedInReader("13900003001");
        UserInfo ann = registerUser("13900003002", "阿安", "0");
        UserInfo bea = registerUser("13900003003", "阿贝", "0");
        // One topic post and sixteen plain ones give at least seventeen posts, more than the 15 on
        // a first page.
        publish(bea, "周末去爬山", "#周末");
        for (int i = 0; i < 16; i++) {
            publish(i % 2 == 0 ? ann : bea, "第" + i + "条", null);
        }
        // The expected total comes from the server in one 100-row page. Posts from other tests in
        // the same backend count too.
        int all = RemoteRepository.getInstance().getFilteredHomeList(me.userInfo.uId, 1, 100).toBlocking().first().DataList.size();
        openFeed();
        assertEquals(15, feed().size());
        // Showing position 14, the last of the first 15 rows, makes the list load the rest until
        // it holds all posts.
        row(14);
        waitUntil(() -> feed().size() == all);

        RecyclerView topics = fragment().getView().findViewById(R.id.recyclerView2);
        waitUntil(() -> topics.getChildCount() == 1);
        topics.getChildAt(0).performClick();
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicResultActivity.class.getName(), topic.getComponent().getClassName());

        // like
        HomeBean liked = feed().get(0);
        row(0).findViewById(R.id.ll_home_dynamics_like).performClick();
        waitUntil(() -> "1".contentEquals(text(row(0), R.id.tv_home_dynamics_likenum)));
        // The server must count the like shown on the row.
        assertEquals(1, detail(me, liked).likes);

        // ask the author of row 1 for WeChat through the message panel
        HomeBean asked = feed().get(1);
        row(1).findViewById(R.id.ll_home_dynamics_wechat).performClick();
        View panel = fragment().getView().findViewById(R.id.mEmojiPanelView);
        ((EditText) panel.findViewById(R.id.et_input)).setText("你好，想认识你");
        panel.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> "1".contentEquals(text(row(1), R.id.tv_home_dynamics_wechatnum)));
        assertTrue(detail(me, asked).applicationStatus);
        // A second tap on an already requested row only shows the toast.
        row(1).findViewById(R.id.ll_home_dynamics_wechat).performClick();
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());

        // report row 2
        HomeBean reported = feed().get(2);
        Dialog report = reportDialog(2);
        ((EditText) report.findViewById(R.id.input)).setText("广告骚扰");
        report.findViewById(R.id.btn_confirm).performClick();
        // A report of a post removes that row, so the list shrinks by one.
        waitUntil(() -> feed().size() == all - 1);
        assertEquals("举报成功，等待工作人员审核", ShadowToast.getTextOfLatestToast());
        // Here targetId is the post id, unlike the comment screen's report, which targets the
        // author.
        assertTrue(stored("reports").toString().contains("\"targetId\":" + reported.dynamicInfoId + ","));
        assertFalse(feed().contains(reported));

        // block the author of row 0
        long blocked = feed().get(0).userId;
        // action_content in the popup is the block entry. Blocking removes the author's row after
        // the confirm button.
        menu(0, R.id.action_content);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> feed().size() == all - 2);
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(blocked, RemoteRepository.getInstance().getBlacklistPage(me.userInfo.uId, 1, 15)
                .toBlocking().first().DataList.get(0).uId);

        // share row 0 through the share sheet
        HomeBean shared = feed().get(0);
        menu(0, R.id.action_extra);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // sharedBy may throw checked exceptions, so it wraps them; the toast alone would not show
        // the server recorded the share.
        waitUntil(() -> " 分享成功!".equals(ShadowToast.getTextOfLatestToast()) && sharedBy(shared, me));

        row(0).findViewById(R.id.ll_home_dynamics_comment).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment intent carries the post id under "dynamicId".
        assertEquals(shared.dynamicInfoId, comments.getLongExtra("dynamicId", -1));

        // a pull on the list brings a new post in
        publish(registerUser("13900003004", "阿新", "0"), "刚刚发的", null);
        SwipeRefreshLayout refresh = fragment().getView().findViewById(R.id.refreshLayout);
        pull(refresh);
        waitUntil(() -> "刚刚发的".equals(feed().get(0).content) && !refresh.isRefreshing());
    }

    @Test
    public void reportWithBannedWordIsRefused() throws Exception {
        signedInReader("13900003011");
        publish(registerUser("13900003012", "阿丙", "0"), "今天好热", null);
        openFeed();
        HomeBean first = feed().get(0);
        Dialog report = reportDialog(0);
        ((EditText) report.findViewById(R.id.input)).setText("他在搞赌博");
        report.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "内容含有违规词“赌博”，请修改后再提交".equals(ShadowToast.getTextOfLatestToast()));
        // A refused report leaves the same first row in place.
        assertEquals(first, feed().get(0));
        assertFalse(stored("reports").toString().contains("赌博"));

        // with the server away the check fails: the spinner closes
        Dialog again = reportDialog(0);
        reachable(false);
        ((EditText) again.findViewById(R.id.input)).setText("广告");
        again.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> !fragment().presenter.dialog.isShowing());
    }

    @Test
    public void voiceTapWhileAnotherScreensClipPlaysPlaysTheRow() throws Exception {
        signedInReader("13900003021");
        HomeBean other = CommentTest.voicePost(registerUser("13900003022", "阿丁", "0"), "听风");
        HomeBean post = CommentTest.voicePost(registerUser("13900003023", "阿戊", "0"), "听雨");
        openFeed();
        // Called directly on the shared player, so a clip from another post is already playing
        // when the row is tapped.
        AudioPlayer.getInstance().play(other.attacheFileUrlList[0]); // as the comment page plays it
        // Row 0 is the post published last.
        row(0).findViewById(R.id.iv_voice_play).performClick();
        // The player's data source must switch to this row's clip rather than keep the other one.
        assertEquals(DataSource.toDataSource(post.attacheFileUrlList[0]), shadowOf(AudioPlayer.getInstance().player).getDataSource());
        assertTrue(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void pictureRowWithoutPicturesShowsNoGrid() throws Exception {
        signedInReader("13900003031");
        publish(registerUser("13900003032", "阿己", "0"), "晴天", null, pictureFile("sun", 0xffffcc00));
        openFeed();
        View row = row(0);
        feed().get(0).attacheFileUrlList = null; // a picture post without pictures, in the holder that showed some
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(rows.findViewHolderForAdapterPosition(0), 0);
        assertEquals(View.GONE, row.findViewById(R.id.rview_moment_images).getVisibility());
    }

    private UserInfo signedInReader(String phone) throws Exception {
        UserInfo me = registerUser(phone, "读者", "1");
        signIn(me, phone);
        return me;
    }

    private void openFeed() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.findViewById(R.id.home).performClick();
        waitUntil(() -> fragment() != null && fragment().getView() != null);
        rows = fragment().getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null && !feed().isEmpty());
    }

    /** Drags the list down from its top, as a finger pulls to refresh. */
    private void pull(SwipeRefreshLayout refresh) throws ReflectiveOperationException {
        rows.scrollToPosition(0);
        long start = SystemClock.uptimeMillis();
        // A down at y 100 is followed by moves from 120 to 880 in steps of 40 (20 moves) and an up
        // at 900, each timed y ms after the start.
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(refresh.isRefreshing());
        // The spinner reaches its place by an animation that drawing drives, which the host does not do;
        // at its end the layout calls its refresh listener, as here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private HomeFragment fragment() {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home));
    }

    @SuppressWarnings("unchecked")
    private List<HomeBean> feed() {
        return ((BaseQuickAdapter<HomeBean, ?>) rows.getAdapter()).getData();
    }

    private View row(int position) {
        rows.scrollToPosition(position);
        // The holder is null until the scroll has laid the row out, hence the wait.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private void menu(int position, int item) {
        row(position).findViewById(R.id.iv_home_dynamics_more).performClick();
        // The item ids are the popup's entries: action_title to report, action_content to block,
        // action_extra to share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The row's report dialog with the second report category chosen. */
    private Dialog reportDialog(int position) {
        menu(position, R.id.action_title);
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerView);
        // More than one child is needed because index 1 is clicked.
        waitUntil(() -> types.getChildCount() > 1);
        types.getChildAt(1).performClick();
        return report;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static boolean sharedBy(HomeBean post, UserInfo user) {
        try {
            // The posts store is an object keyed by post id as text, whose shares object is keyed
            // by user id as text.
            return stored("posts").getAsJsonObject().getAsJsonObject(String.valueOf(post.dynamicInfoId))
                    .getAsJsonObject("shares").has(String.valueOf(user.userInfo.uId));
        } catch (ReflectiveOperationException e) {
            // BooleanSupplier cannot throw checked exceptions, so the reflective failure becomes
            // an AssertionError for use inside waitUntil.
            throw new AssertionError(e);
        }
    }

    private static HomeBean detail(UserInfo viewer, HomeBean post) {
        return RemoteRepository.getInstance().getDynamicDetail(viewer.userInfo.uId, post.dynamicInfoId, 0, 0)
                .toBlocking().first();
    }
}
