/*
 * Drives the block list end to end: one user blocks another through the remote repository, then
 * the test opens the settings screen and follows its block-list entry into BlackActivity, which
 * must show that single user. Tapping the row's swipe content starts PersonActivity for the
 * blocked user. The row's first right-swipe menu item releases the block, and that must empty both
 * the on-screen adapter and the server's first page.
 */
package com.welnovel.deer.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.black.BlackActivity;
import com.welnovel.deer.presentation.person.PersonActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.data.remote.RemoteRepository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The block list, opened from the settings screen. It also checks the list base: BlackActivity
 * goes through BaseListActivity, which starts its presenter and shows the first page from the backend.
 */
public class BlackTest extends BackendTestSupport {

    @Test
    public void blockedUserShowsOpensAndIsReleased() throws Exception {
        UserInfo me = registerUser("13900001601", "小黑", "0");
        UserInfo other = registerUser("13900001602", "阿花", "1");
        signIn(me, "13900001601");
        BlackRequest block = new BlackRequest();
        block.type = 1;
        block.blackUserId = other.userInfo.uId;
        // Blocking goes straight to the repository, and toBlocking().first() waits for the reply,
        // so the entry is on the server before any screen is built.
        RemoteRepository.getInstance().updateBlacklist(me.userInfo.uId, block).toBlocking().first();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_black).performClick();
        // Under Robolectric the click only records the intent; building BlackActivity from that
        // intent keeps whatever extras settings passed.
        Intent opened = shadowOf(setting).getNextStartedActivity();
        BlackActivity black = Robolectric.buildActivity(BlackActivity.class, opened).setup().get();
        RecyclerView list = black.findViewById(R.id.recycler_view);
        // The first page arrives asynchronously; waiting for exactly one child would also fail if
        // the blocked user showed twice.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("阿花", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content)).getChildAt(0).performClick();
        Intent person = shadowOf(black).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(other.userInfo.uId, person.getExtras().getLong("user_id"));

        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        // The release result is only visible through its toast, so the test waits for it before
        // checking the emptied adapter and the server's first page of 15.
        waitUntil(() -> "释放成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, RemoteRepository.getInstance().getBlacklistPage(me.userInfo.uId, 1, 15)
                .toBlocking().first().DataList.size());
    }
}
