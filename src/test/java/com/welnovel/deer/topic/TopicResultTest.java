/*
 * Follows a topic's post list opened through Navigator.openTopicResult. Of three published posts,
 * only the two in the topic show, newest first, and the bracketed emoji code gets one span. The
 * same list then takes a like, a share, a report that removes the reported post, and a block that
 * removes the other author's post. Each step is checked both on screen and on the server. Last,
 * the write button opens the release screen preset to the topic, and the new post appears at the
 * top. The tall screen qualifier gives the list room to lay out its rows.
 */
package com.welnovel.deer.topic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.common.adapter.HomeAdapter;
import com.welnovel.deer.presentation.release.ReleaseActivity;
import com.welnovel.deer.presentation.topic.result.TopicResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.Navigator;
import app.modules.emoji.span.EmojiSpan;
import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic's posts, opened from a topic label: like, share, report, block; a post written in the topic joins the list. */
@Config(qualifiers = "w400dp-h1600dp")
public class TopicResultTest extends BackendTestSupport {

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, so the
        // lookup waits until the row is bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's "more" menu and picks one of its three items. */
    private static void more(RecyclerView list, int position, int item) {
        row(list, position).findViewById(R.id.iv_home_dynamics_more).performClick();
        ((HomeAdapter) list.getAdapter()).morePopup.getContentView().findViewById(item).performClick();
        waitUntil(() -> true);
    }

    /** How many shares of the post the server counted. */
    private static int shares(long post) {
        try {
            // "posts" is an object keyed by post id as a string, and size counts the entries in
            // that post's "shares" object; the checked exception becomes an AssertionError so the
            // method can run inside a waitUntil lambda.
            return stored("posts").getAsJsonObject().getAsJsonObject(String.valueOf(post)).getAsJsonObject("shares").size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void topicPostsTakeLikeShareReportBlockAndANewPost() throws Exception {
        UserInfo me = registerUser("13900001421", "读者", "0");
        UserInfo first = registerUser("13900001422", "山友甲", "1");
        UserInfo second = registerUser("13900001423", "山友乙", "1");
        long older = publish(first, "第一次爬山", "爬山", pictureFile("hill", 0xff33aa33));
        long newer = publish(second, "山顶日出[大笑]", "爬山");
        // A post under another topic, which must stay out: the list expects exactly two items.
        publish(second, "别的话题", "夜跑");
        signIn(me, "13900001421");

        // Navigator needs an activity to start from; a bare one is built so the started intent can
        // be read from its shadow.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openTopicResult(feed, "#爬山");
        TopicResultActivity topic = Robolectric.buildActivity(TopicResultActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals("#爬山", ((TextView) topic.findViewById(R.id.toolbarTitle)).getText().toString());
        RecyclerView list = topic.findViewById(R.id.recyclerView);
        // Two items are the two posts tagged with the topic; position 0 holds the newer one, so
        // the list is newest first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TextView content = row(list, 0).findViewById(R.id.tv_dynamic_content);
        assertEquals("山顶日出[大笑]", content.getText().toString());
        // The code stays in the text as typed but is covered by exactly one EmojiSpan.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), EmojiSpan.class).length);

        row(list, 0).findViewById(R.id.ll_home_dynamics_like).performClick();
        waitUntil(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_home_dynamics_likenum)).getText().toString()));
        // The like count of 1 on screen is confirmed by the server reporting likeStatus true for
        // the reader.
        assertTrue(RemoteRepository.getInstance().getDynamicDetail(me.userInfo.uId, newer, 0, 0).toBlocking().first().likeStatus);

        // action_extra opens the platform list; its item 0 must show the success toast, start a
        // chooser intent and record one share on the server.
        more(list, 0, R.id.action_extra);
        android.app.AlertDialog platforms = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        platforms.getListView().performItemClick(null, 0, 0);
        waitUntil(() -> " 分享成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(topic).getNextStartedActivity().getAction());
        waitUntil(() -> shares(newer) == 1);

        // The report goes to position 1, the older post: type row 3 and a reason are chosen, and
        // after confirmation that post leaves the adapter, leaving one.
        more(list, 1, R.id.action_title);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerView);
        waitUntil(() -> types.getAdapter() != null && types.findViewHolderForAdapterPosition(3) != null);
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((EditText) report.findViewById(R.id.inputEdit)).setText("发广告");
        report.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> "举报成功，等待工作人员审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((HomeAdapter) list.getAdapter()).getData().size());
        JsonObject reported = stored("reports").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(older, reported.get("targetId").getAsLong());
        assertEquals("发广告", reported.get("content").getAsString());

        // The block needs the dialog's positive button; the list then empties, since the blocked
        // author wrote the only remaining post, and the blacklist's first entry is that author.
        more(list, 0, R.id.action_content);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((HomeAdapter) list.getAdapter()).getData().size());
        assertEquals(second.userInfo.uId, RemoteRepository.getInstance().getBlacklistPage(me.userInfo.uId, 1, 15)
                .toBlocking().first().DataList.get(0).uId);

        topic.findViewById(R.id.btn).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), write.getComponent().getClassName());
        // The consent step was taken at first start (AmapStartup).
        AMapLocationClient.updatePrivacyShow(topic, true, true);
        AMapLocationClient.updatePrivacyAgree(topic, true);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, write).setup().get();
        // The topic travels with the intent and appears preset on the release screen.
        assertEquals("#爬山", ((TextView) release.findViewById(R.id.tv_topic)).getText().toString());
        ((EditText) release.findViewById(R.id.edt_content)).setText("我也去了");
        release.findViewById(R.id.btn_publish).performClick();
        waitUntil(() -> "发布动态成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The topic list refreshes after the post is published, and the new content sits at index
        // 0.
        waitUntil(() -> !((HomeAdapter) list.getAdapter()).getData().isEmpty());
        assertEquals("我也去了", ((HomeAdapter) list.getAdapter()).getData().get(0).content);
    }
}
