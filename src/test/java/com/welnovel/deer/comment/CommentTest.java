/*
 * Drives the comment screen under Robolectric against the backend replacement. Each test registers
 * users and publishes posts through RemoteRepository, signs one user in, and opens CommentActivity
 * from the intent that the feed row or Navigator recorded. Checks are made both on the views and
 * on what the server returns or stores afterwards. openFeed fills the home and feedRows fields,
 * which feed() and feedRow() read, so it must run first. voicePost is public and static because
 * FeedTest also uses it.
 */
package com.welnovel.deer.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.CommentBean;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.comment.CommentActivity;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.topic.result.TopicResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.Navigator;
import app.data.remote.RemoteRepository;
import g.h.c.o.audio.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment screen of a post, opened from the home feed. */
public class CommentTest extends BackendTestSupport {

    /**
     * Null until openFeed sets them; each test builds its own home screen.
     */
    private HomeActivity home;
    private RecyclerView feedRows;

    @Test
    public void postCommentsLikesAndReport() throws Exception {
        UserInfo me = registerUser("13900005001", "读者", "1");
        UserInfo ann = registerUser("13900005002", "阿安", "0");
        UserInfo bea = registerUser("13900005003", "阿贝", "1");
        long post = publish(ann, "周末去爬山", "#周末");
        // Sixteen comments with a page of fifteen leave exactly one for a second page, which the
        // scroll to position 15 below makes the screen load.
        for (int i = 0; i < 16; i++) {
            RemoteRepository.getInstance().postRelease(bea.userInfo.uId, post, "评论" + i).toBlocking().first();
        }
        signIn(me, "13900005001");
        openFeed();
        // The click only records the started intent on home; building CommentActivity from it is
        // what actually opens the screen.
        feedRow(post).findViewById(R.id.ll_home_dynamics_comment).performClick();
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Both the list and the post content arrive from io threads, so both are waited on
        // together.
        waitUntil(() -> comments(screen).size() == 15 && "周末去爬山".contentEquals(screen.contentView.getText()));
        assertEquals("阿安", screen.nicknameView.getText().toString());
        // The count reads 16 while only 15 rows are loaded, so it comes from the post's total and
        // not from the list size.
        assertEquals("16", screen.commentCountView.getText().toString());
        list.scrollToPosition(15);
        waitUntil(() -> comments(screen).size() == 16);
        // Scrolling back to the top puts the first comment rows in view again for the clicks
        // below.
        list.scrollToPosition(0);

        // a comment with a banned word is refused, a clean one is listed and counted, here and in the feed
        comment(screen, "卖毒品");
        // The toast names the banned word it found. The unchanged count on the next line shows
        // nothing was added.
        waitUntil(() -> "内容含有违规词“毒品”，请修改后再提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("16", screen.commentCountView.getText().toString());
        comment(screen, "我也想去");
        // The new comment must be first once the reload ends (refreshing false), so the list is
        // reloaded newest first.
        waitUntil(() -> !screen.refreshing && "我也想去".equals(comments(screen).get(0).content));
        assertEquals("17", screen.commentCountView.getText().toString());
        // The server's count and the feed row's count must both follow the 17 shown here.
        assertEquals(17, detail(me, post).comments);
        waitUntil(() -> "17".contentEquals(text(feedRow(post), R.id.tv_home_dynamics_commentnum)));

        // like a comment: the row under the post header is the list's first comment
        CommentBean second = comments(screen).get(1);
        // Comment index i sits at adapter position i + 1 behind the header, so comment 1 (second)
        // is at position 2.
        list.scrollToPosition(2);
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "1".contentEquals(text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tv_like_count)));
        assertEquals(1, serverComment(me, post, second.commentId).likes);

        // like the post
        screen.likeLayout.performClick();
        // Waiting for refreshing to clear as well makes sure the screen's reload has ended before
        // the server is read.
        waitUntil(() -> "1".contentEquals(screen.likeCountView.getText()) && !screen.refreshing);
        assertEquals(1, detail(me, post).likes);
        waitUntil(() -> "1".contentEquals(text(feedRow(post), R.id.tv_home_dynamics_likenum)));

        screen.topicView.performClick();
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicResultActivity.class.getName(), topic.getComponent().getClassName());

        // report the post's author
        screen.moreView.performClick();
        // In the more popup, action_title is the report entry. The dialog then needs a category, a
        // reason and the report button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_title).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recycler_view);
        waitUntil(() -> types.getChildCount() > 0);
        types.getChildAt(0).performClick();
        ((EditText) report.findViewById(R.id.et_act_info_reason)).setText("内容不实");
        report.findViewById(R.id.btn_report).performClick();
        // A successful report closes the comment screen, so its finishing is the signal that the
        // call returned.
        waitUntil(screen::isFinishing);
        assertEquals("举报成功，等待工作人员审核", ShadowToast.getTextOfLatestToast());
        // The report's target is the author's user id. The check needs targetId, type and content
        // to be stored next to each other in that order.
        assertTrue(stored("reports").toString().contains("\"targetId\":" + ann.userInfo.uId + ",\"type\":2,\"content\":\"内容不实\""));
    }

    @Test
    public void likeFromAnotherListLeavesTheFeedRowsAlone() throws Exception {
        UserInfo me = registerUser("13900005011", "读者", "1");
        UserInfo cai = registerUser("13900005012", "阿才", "0");
        long older = publish(cai, "早上的咖啡", null);
        long newer = publish(cai, "晚上的月亮", null);
        signIn(me, "13900005011");
        openFeed();
        HomeBean top = feed().get(0);
        assertEquals(newer, top.dynamicInfoId);
        // a list where the older post is row 0 (another user's page, the Me tab) opens its comments
        Navigator.openComment(home, 0, older);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> "早上的咖啡".contentEquals(screen.contentView.getText()));
        screen.likeLayout.performClick();
        waitUntil(() -> "1".contentEquals(screen.likeCountView.getText()));
        // One more looper pass lets any update posted after the like run before the feed is
        // inspected.
        waitUntil(() -> true);
        assertEquals(newer, feed().get(0).dynamicInfoId);
        assertEquals(0, feed().get(0).likes);
        assertEquals(1, detail(me, older).likes);
    }

    @Test
    public void commentWithTheServerAwayClosesTheSpinner() throws Exception {
        UserInfo me = registerUser("13900005021", "读者", "1");
        long post = publish(registerUser("13900005022", "阿丁", "0"), "傍晚的云", null);
        signIn(me, "13900005021");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openComment(from, 0, post);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitUntil(() -> "傍晚的云".contentEquals(screen.contentView.getText()));
        // The api address now points at an unused port and the cached service is dropped, so the
        // comment call fails. The @After hook restores the address.
        reachable(false);
        comment(screen, "真好看");
        // Only the failure path is being checked: the presenter's progress dialog must be
        // dismissed.
        waitUntil(() -> !screen.presenter.dialog.isShowing());
    }

    @Test
    public void voiceTapWhileTheFeedsClipPlaysThenLeavingStopsIt() throws Exception {
        UserInfo me = registerUser("13900005031", "听众", "1");
        long post = voicePost(registerUser("13900005032", "阿丹", "0"), "唱首歌").dynamicInfoId;
        signIn(me, "13900005031");
        openFeed();
        // The feed's play button starts this post's clip before the comment screen opens.
        feedRow(post).findViewById(R.id.iv_voice_play).performClick();
        feedRow(post).findViewById(R.id.ll_home_dynamics_comment).performClick();
        ActivityController<CommentActivity> page = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The voice tap below needs the screen's home field set, which happens only after the post
        // loads.
        waitUntil(() -> page.get().home != null);
        page.get().voiceView.performClick(); // the feed's clip plays on, this page started none
        assertTrue(AudioPlayer.getInstance().isPlaying() && page.get().voiceAnimator != null);
        // Tearing the screen down through pause, stop and destroy must stop the player that the
        // feed started.
        page.pause().stop().destroy();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    /** A voice post whose clip the device reads as 3 s long and can play. */
    public static HomeBean voicePost(UserInfo author, String content) throws Exception {
        // Data type "2" marks a voice post. The clip is an empty temp .amr file, so its length and
        // playability come only from the shadows registered below.
        UserRegInfo post = new UserRegInfo();
        post.content = content;
        post.attacheInfoDataType = "2";
        String clip = File.createTempFile("voice", ".amr").getPath();
        RemoteRepository.getInstance().publishReleaseWithFiles(author.userInfo.uId, post, Collections.singletonList(clip)).toBlocking().first();
        // Reads page 1 with size 1 of the author's list, the same row the publish helper takes as
        // the new post.
        HomeBean posted = RemoteRepository.getInstance().getHomeListPage(author.userInfo.uId, 1, 1).toBlocking().first().DataList.get(0);
        String url = posted.attacheFileUrlList[0];
        // Both shadows are keyed by the clip URL the server returned. The metadata reports 3000
        // ms, and the player info gives 3000 ms with no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return posted;
    }

    private void openFeed() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.findViewById(R.id.home).performClick();
        // The home tab's fragment is looked up by the nav item's id as a string, which is its tag.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home)) != null);
        feedRows = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home)).getView()
                .findViewById(R.id.recyclerView);
        // The adapter is set before its data arrives, so both an adapter and a non-empty list are
        // waited on.
        waitUntil(() -> feedRows.getAdapter() != null && !feed().isEmpty());
    }

    @SuppressWarnings("unchecked")
    private List<HomeBean> feed() {
        return ((BaseQuickAdapter<HomeBean, ?>) feedRows.getAdapter()).getData();
    }

    private View feedRow(long post) {
        int position = 0;
        // A linear search by post id. A post missing from the loaded rows runs past the end, and
        // get throws.
        while (feed().get(position).dynamicInfoId != post) {
            position++;
        }
        feedRows.scrollToPosition(position);
        // Copied into an effectively final local so the lambda can capture it.
        int shown = position;
        waitUntil(() -> feedRows.findViewHolderForAdapterPosition(shown) != null);
        return feedRows.findViewHolderForAdapterPosition(shown).itemView;
    }

    /** Writes a comment in the panel; typing takes a moment, as the send button ignores double taps. */
    private static void comment(CommentActivity screen, String text) throws InterruptedException {
        // Opens the input panel; the text is typed after the pause below.
        screen.btn_comment.performClick();
        Thread.sleep(600);
        ((EditText) screen.mEmojiPanelView.findViewById(R.id.et_input)).setText(text);
        screen.mEmojiPanelView.findViewById(R.id.tv_send).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<CommentBean> comments(CommentActivity screen) {
        // Returns an empty list until the presenter creates its adapter, so waits can start
        // polling before the first load.
        return screen.presenter.commentAdapter == null ? java.util.Collections.emptyList() : screen.presenter.commentAdapter.getData();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static HomeBean detail(UserInfo viewer, long post) {
        return RemoteRepository.getInstance().getDynamicDetail(viewer.userInfo.uId, post, 0, 0).toBlocking().first();
    }

    private static CommentBean serverComment(UserInfo viewer, long post, long commentId) {
        // Only the first 50 comments are searched; one beyond them ends in the AssertionError.
        for (CommentBean c : RemoteRepository.getInstance().getCommentPage(viewer.userInfo.uId, post, 1, 50)
                .toBlocking().first().DataList) {
            if (c.commentId == commentId) {
                return c;
            }
        }
        throw new AssertionError("no comment " + commentId);
    }
}
