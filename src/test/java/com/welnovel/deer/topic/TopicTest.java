/*
 * Exercises TopicActivity opened through Navigator.openTopic in two modes. With mode 1 it lists
 * hot topics with their post counts, and a row tap or the search button starts TopicResultActivity
 * with the topic under select_topic. Typed text turns into a tag of its own alongside any matching
 * topic. With mode 2 it shows recommended tags and finishes with result 108 and the tag under
 * select_tag, but a banned word keeps it open. The second test rebinds a row that shows a picture
 * to a topic without pictures and checks its grid empties.
 */
package com.welnovel.deer.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.topic.TopicActivity;
import com.welnovel.deer.presentation.topic.result.TopicResultActivity;
import com.welnovel.deer.ui.widget.TagGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.Navigator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic screen: hot topics and search from the home screen; recommended topics picked for a post. */
public class TopicTest extends BackendTestSupport {

    /**
     * Builds the topic screen from the intent Navigator started for a result, passing an empty
     * first argument, the mode and request code 107.
     */
    private static TopicActivity openTopics(Activity from, int mode) {
        Navigator.openTopic(from, "", mode, 107);
        return Robolectric.buildActivity(TopicActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Consumes the next started intent, checks that it targets the topic result screen and returns
     * the topic it carries.
     */
    private static String openedTopic(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(TopicResultActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("select_topic");
    }

    private static String[] tagsAfterTyping(TopicActivity topics, String text) {
        TagGroup tags = topics.findViewById(R.id.mTagGroup2);
        ((EditText) topics.findViewById(R.id.et_search)).setText(text);
        // For empty text no suggestion is expected, so the wait ends at once; otherwise it waits
        // for more than one tag, e.g. typing 夜 gives #夜 and #夜跑.
        waitUntil(() -> text.isEmpty() || tags.getTags().length > 1);
        return tags.getTags();
    }

    @Test
    public void hotTopicsSearchAndPick() throws Exception {
        UserInfo author = registerUser("13900001411", "话题人", "0");
        signIn(author, "13900001411");
        publish(author, "山顶的云", "爬山", pictureFile("cloud", 0xff8888ff));
        publish(author, "第二次爬山", "爬山");
        publish(author, "夜跑五公里", "夜跑");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        TopicActivity hot = openTopics(home, 1);
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        // Three posts make two distinct topics; the one with two posts leads and shows 2 as its
        // join count.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("#爬山", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.joins)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("#爬山", openedTopic(hot));

        assertArrayEquals(new String[]{"#夜", "#夜跑"}, tagsAfterTyping(hot, "夜"));
        hot.findViewById(R.id.ivSearch).performClick();
        assertEquals("#夜", openedTopic(hot));
        // With the text cleared, search opens one of the existing topics; which one is not fixed,
        // so either is accepted.
        tagsAfterTyping(hot, "");
        hot.findViewById(R.id.ivSearch).performClick();
        assertTrue(Arrays.asList("#爬山", "#夜跑").contains(openedTopic(hot)));

        TopicActivity pick = openTopics(home, 2);
        TagGroup recommended = pick.findViewById(R.id.mTagGroup2);
        // Pick mode shows the two recommended topics as tags; clicking the second selects it, and
        // search then finishes the screen.
        waitUntil(() -> recommended.getChildCount() == 2);
        assertArrayEquals(new String[]{"#爬山", "#夜跑"}, recommended.getTags());
        recommended.getChildAt(1).performClick();
        pick.findViewById(R.id.ivSearch).performClick();
        waitUntil(pick::isFinishing);
        assertEquals(108, shadowOf(pick).getResultCode());
        assertEquals("#夜跑", shadowOf(pick).getResultIntent().getStringExtra("select_tag"));

        TopicActivity banned = openTopics(home, 2);
        ((EditText) banned.findViewById(R.id.et_search)).setText("赌博");
        banned.findViewById(R.id.ivSearch).performClick();
        // Pick mode checks the word before finishing: the toast names a violation and the screen
        // stays open.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("违规"));
        assertFalse(banned.isFinishing());
    }

    @Test
    public void aRowReusedForATopicWithoutPicturesShowsNone() throws Exception {
        UserInfo author = registerUser("13900001412", "话题人二", "0");
        signIn(author, "13900001412");
        publish(author, "海边的日落", "看海", pictureFile("sea", 0xff3366ff));
        publish(author, "今天读完一本书", "读书");
        RecyclerView list = openTopics(Robolectric.buildActivity(Activity.class).setup().get(), 1).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() >= 2);
        RecyclerView.ViewHolder row = null;
        int books = -1;
        // Rows are found by title because their order is not asserted here; the holder of the
        // topic with a picture and the adapter position of the one without are kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
            if (title.equals("#看海")) row = list.getChildViewHolder(list.getChildAt(i));
            if (title.equals("#读书")) books = list.getChildAdapterPosition(list.getChildAt(i));
        }
        // The row starts with one picture cell; binding the other topic into the same holder must
        // clear the grid to zero rather than keep the old cell.
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.topic_grid)).getChildCount());
        list.getAdapter().bindViewHolder(row, books);
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.topic_grid)).getChildCount());
    }
}
