/*
 * Drives the likes screen, InteractiveActivity, which opens when the parent of the news tab's
 * badge is tapped once the badge shows. Likes are created with blocking likeDynamic calls before
 * signing in, and the list shows one row per like, newest first. Swipe-menu entries are reached by
 * position through SwipeRows.menu. After each action the test waits for rows to leave the adapter,
 * then checks the server: blacklist, stored reports and remaining like details.
 */
package com.welnovel.deer.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.MessageLikeDetail;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.comment.CommentActivity;
import com.welnovel.deer.presentation.home.news.NewsFragment;
import com.welnovel.deer.presentation.interactive.InteractiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The likes received, opened from the news tab's header: open the post, block, report, delete. */
public class LikesTest extends BackendTestSupport {

    private final RemoteRepository repo = RemoteRepository.getInstance();

    @Test
    public void likesOpenPostBlockReportAndDelete() throws Exception {
        UserInfo me = registerUser("13300000000", "作者", "0");
        long picture = post(me, "一张照片", true);
        long words = post(me, "一段文字", false);
        UserInfo fan = registerUser("13300000001", "粉丝", "1");
        UserInfo rude = registerUser("13300000002", "路人", "1");
        UserInfo friend = registerUser("13300000003", "朋友", "1");
        // Four likes: fan on both posts, rude on the picture, friend on the text. Newest first,
        // the rows are friend/text, rude/picture, fan/text, fan/picture.
        repo.likeDynamic(fan.userInfo.uId, picture, "1").toBlocking().first();
        repo.likeDynamic(fan.userInfo.uId, words, "1").toBlocking().first();
        repo.likeDynamic(rude.userInfo.uId, picture, "1").toBlocking().first();
        repo.likeDynamic(friend.userInfo.uId, words, "1").toBlocking().first();
        signIn(me, "13300000000");
        NewsFragment news = NewsTest.open();
        waitUntil(() -> news.badgeView.getVisibility() == View.VISIBLE);
        ((View) news.badgeView.getParent()).performClick();
        Intent open = shadowOf(news.getActivity()).getNextStartedActivity();
        InteractiveActivity likes = Robolectric.buildActivity(InteractiveActivity.class, open).setup().get();
        waitUntil(() -> likes.presenter.likeAdapter != null);
        RecyclerView list = likes.recyclerView;
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is friend's like of the text post, so it has no thumbnail. Row 1 is rude's like of
        // the picture.
        assertEquals("朋友 赞了你的动态", rows(likes).get(0).content);
        assertEquals(View.GONE, SwipeRows.row(list, 0).findViewById(R.id.attache_img).getVisibility());
        assertEquals(View.VISIBLE, SwipeRows.row(list, 1).findViewById(R.id.attache_img).getVisibility());

        SwipeRows.tap(list, 1);
        Intent post = shadowOf(likes).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), post.getComponent().getClassName());
        // Tapping a row opens the liked post by its id, here the picture.
        assertEquals(picture, post.getLongExtra("dynamicId", -1));

        // Menu entry 0 blocks after a confirmation. Every row of the blocked user goes, so fan's
        // two rows leave and two remain.
        SwipeRows.menu(list, indexOf(likes, fan), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> indexOf(likes, fan) < 0);
        assertEquals(2, rows(likes).size());
        assertEquals(fan.userInfo.uId, repo.getBlacklistPage(me.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).uId);

        SwipeRows.menu(list, indexOf(likes, rude), 1);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerView);
        waitUntil(() -> types.getAdapter() != null);
        // The report types load asynchronously. Row 4 is chosen with a typed reason, and the
        // stored report must hold rude's id, type 2 and that text, in this field order.
        SwipeRows.row(types, 4).performClick();
        ((EditText) report.findViewById(R.id.edit_reason)).setText("言语骚扰");
        report.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> indexOf(likes, rude) < 0);
        assertTrue(stored("reports").toString().contains("\"targetId\":" + rude.userInfo.uId + ",\"type\":2,\"content\":\"言语骚扰\""));

        // Entry 2 deletes the row with no dialog. Afterwards the server's like details no longer
        // include friend.
        SwipeRows.menu(list, indexOf(likes, friend), 2);
        waitUntil(() -> rows(likes).isEmpty());
        assertTrue(repo.getMessageLikeDetailPage(me.userInfo.uId, 1, 15).toBlocking().first().DataList.stream()
                .noneMatch(like -> like.userId == friend.userInfo.uId));
    }

    @Test
    public void blockingAUserLeavesTheRowBetweenTheirs() throws Exception {
        UserInfo me = registerUser("13300000010", "作者二", "0");
        long first = post(me, "第一条", false);
        long second = post(me, "第二条", false);
        UserInfo fan = registerUser("13300000011", "常客", "1");
        UserInfo passer = registerUser("13300000012", "过客", "1");
        // Newest first, the rows are fan/second, passer/first, fan/first, so passer sits between
        // fan's two rows at index 1.
        repo.likeDynamic(fan.userInfo.uId, first, "1").toBlocking().first();
        repo.likeDynamic(passer.userInfo.uId, first, "1").toBlocking().first();
        repo.likeDynamic(fan.userInfo.uId, second, "1").toBlocking().first();
        signIn(me, "13300000010");
        NewsFragment news = NewsTest.open();
        waitUntil(() -> news.badgeView.getVisibility() == View.VISIBLE);
        ((View) news.badgeView.getParent()).performClick();
        InteractiveActivity likes = Robolectric.buildActivity(InteractiveActivity.class,
                shadowOf(news.getActivity()).getNextStartedActivity()).setup().get();
        waitUntil(() -> likes.presenter.likeAdapter != null);
        RecyclerView list = likes.recyclerView;
        assertEquals(1, indexOf(likes, passer));

        // Blocking from row 2 removes fan's rows both above and below passer. The one row left,
        // now at position 0, must show passer's text.
        SwipeRows.menu(list, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(likes).size() == 1);
        assertEquals("过客 赞了你的动态", ((TextView) SwipeRows.row(list, 0).findViewById(R.id.content_text)).getText().toString());
    }

    private static List<MessageLikeDetail> rows(InteractiveActivity likes) {
        return likes.presenter.likeAdapter.getData();
    }

    private static int indexOf(InteractiveActivity likes, UserInfo user) {
        // Rereads the live adapter data at each step. -1 means the user has no row, which the
        // waits rely on.
        for (int i = 0; i < rows(likes).size(); i++) {
            if (rows(likes).get(i).userId == user.userInfo.uId) {
                return i;
            }
        }
        return -1;
    }

    private long post(UserInfo author, String text, boolean withPicture) throws Exception {
        UserRegInfo post = new UserRegInfo();
        post.content = text;
        // Type "1" with one generated picture; otherwise a text post with no files.
        post.attacheInfoDataType = withPicture ? "1" : "0";
        repo.publishReleaseWithFiles(author.userInfo.uId, post,
                withPicture ? Collections.singletonList(pictureFile("liked", 0xff00aa00)) : null).toBlocking().first();
        // The author's list is newest first, so entry 0 is the post just published. This holds
        // only while nothing else is posted for the author in between.
        return repo.getHomeListPage(author.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).dynamicInfoId;
    }
}
