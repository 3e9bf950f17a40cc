/*
 * Drives TagActivity under Robolectric, opened through newIntent with a flag and the tags already
 * chosen, if any. open waits for the suggestion group to fill so that taps by child index find
 * their views. One test covers typed input, and the other covers the tag cap and the result handed
 * back.
 */
package com.welnovel.deer.me;

import android.widget.EditText;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.tag.TagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The tag screen: suggestions while typing, the text check of a typed tag, and the cap of 5 from the Me tab. */
public class TagTest extends BackendTestSupport {

    @Test
    public void typingSuggestsTagsAndABannedTagIsRefused() throws Exception {
        UserInfo me = registerUser("13900001701", "小鹿", "1");
        signIn(me, "13900001701");
        TagActivity screen = open(2, null);

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("漫");
        // A single typed character is enough to bring the suggestions down to exactly one.
        waitUntil(() -> screen.recommendTagGroup.getTags().length == 1);
        assertEquals("猜你在想", screen.tv_title.getText().toString());
        assertEquals("动漫", screen.recommendTagGroup.getTags()[0]);

        search.setText("赌博");
        screen.findViewById(R.id.ivSearch).performClick();
        // The word check answers asynchronously, so the toast is awaited. After it, the screen
        // must still be open and nothing selected.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容含有违规词“赌博”，请修改后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, screen.selectedTags.size());
    }

    @Test
    public void theMeTabAllowsFiveTags() throws Exception {
        UserInfo me = registerUser("13900001702", "小鹿", "1");
        signIn(me, "13900001702");
        // Four tags are given with flag 5, so one more may be added.
        TagActivity screen = open(5, new String[]{"旅行", "美食", "电影", "音乐"});
        assertEquals(Arrays.asList("旅行", "美食", "电影", "音乐"), Arrays.asList(screen.mTagGroup.getTags()));
        int fifth = Arrays.asList(screen.recommendTagGroup.getTags()).indexOf("健身");
        // 健身 becomes the fifth tag and the next suggestion is refused with the cap toast, so a
        // suggestion after 健身 must exist.
        screen.recommendTagGroup.getChildAt(fifth).performClick();
        screen.recommendTagGroup.getChildAt(fifth + 1).performClick();
        assertEquals("只能有5个标签哦!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivSearch).performClick();
        // The search icon with an empty box finishes with code 107. The result lists the four
        // given tags, then 健身, in that order.
        assertEquals(107, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("旅行", "美食", "电影", "音乐", "健身"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("result"));
    }

    private static TagActivity open(int flag, String[] tags) {
        TagActivity screen = Robolectric.buildActivity(TagActivity.class,
                TagActivity.newIntent(RuntimeEnvironment.getApplication(), tags, flag)).setup().get();
        waitUntil(() -> screen.recommendTagGroup.getChildCount() > 0);
        return screen;
    }
}
