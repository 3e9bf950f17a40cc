/*
 * Checks the home activity end to end. After startup init and sign-in, it expects the push
 * registration id to reach the backend's stored users, fixed coordinates to be saved in KvStore,
 * and the look tab to show first. Each bottom tab must then show only its own fragment, found by
 * the tab's id as a tag. It also checks the back key order: close the picture viewer, then toast,
 * then finish.
 */
package com.welnovel.deer.home;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.home.look.LookFragment;
import com.welnovel.deer.presentation.home.me.MeFragment;
import com.welnovel.deer.presentation.home.mian.HomeFragment;
import com.welnovel.deer.presentation.home.news.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import app.startup.StartupInitializer;
import app.util.KvStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its four bottom tabs, the push id and location it hands on, and the back key. */
public class HomeTabsTest extends BackendTestSupport {

    @Test
    public void tabsSwitchScreensAndBackClosesViewerThenLeaves() throws Exception {
        // Stored before initStartup runs, so startup sees the flag already set.
        KvStore.INSTANCE.put("agreement", true);
        StartupInitializer.INSTANCE.initStartup(RuntimeEnvironment.getApplication());
        UserInfo me = registerUser("13900002001", "小鹿", "1");
        UserInfo author = registerUser("13900002002", "阿云", "0");
        publish(author, "湖边的晚霞", null, pictureFile("lake", 0xff3388dd));
        signIn(me, "13900002001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The registration id is matched as a prefix of the stored JSON value, since the closing
        // quote is left out.
        waitUntil(() -> users().contains("\"regId\":\"" + JPushInterface.getRegistrationID(home)));
        assertFalse(JPushInterface.getRegistrationID(home).isEmpty());
        // Expected only because both location permissions were granted before the activity was
        // built.
        assertEquals("39.9087", KvStore.INSTANCE.getString("user_latitude"));
        assertEquals("116.3975", KvStore.INSTANCE.getString("user_longitude"));
        // The look tab is expected without any tab click.
        assertTrue(shown(home, R.id.nav_look) instanceof LookFragment);

        home.bottomNavigation.findViewById(R.id.me).performClick();
        MeFragment me2 = (MeFragment) shown(home, R.id.me);
        // The nickname arrives asynchronously, so the text is polled.
        waitUntil(() -> "小鹿".contentEquals(((TextView) me2.getView().findViewById(R.id.tv_nickname)).getText()));
        home.bottomNavigation.findViewById(R.id.nav_news).performClick();
        assertTrue(shown(home, R.id.nav_news) instanceof NewsFragment);
        home.bottomNavigation.findViewById(R.id.home).performClick();
        HomeFragment feed = (HomeFragment) shown(home, R.id.home);
        RecyclerView rows = feed.getView().findViewById(R.id.recyclerView);
        // One row, for the single picture post published above.
        waitUntil(() -> rows.getChildCount() == 1);

        // a picture of a post opens the viewer; back closes it, then asks before leaving
        View picture = ((com.welnovel.deer.ui.widget.NineGridView) rows.getChildAt(0)
                .findViewById(R.id.rview_moment_images)).getImageViews().get(0);
        picture.performClick();
        assertEquals(View.VISIBLE, home.mImageWatcher.getVisibility());
        // The first back only hides the viewer; the activity stays.
        home.onBackPressed();
        assertEquals(View.GONE, home.mImageWatcher.getVisibility());
        assertFalse(home.isFinishing());
        // The second back only shows the toast.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The third back press, right after the toast, finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Wraps the reflective failure in an AssertionError so the lookup can be used inside a
     * waitUntil lambda.
     */
    private static String users() {
        try {
            return stored("users").toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tab's fragment, checked to be the only tab fragment shown. */
    private static Fragment shown(HomeActivity home, int tab) {
        waitUntil(() -> true);
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
        // For each of the four tabs, the fragment must be visible exactly when it is the asked
        // tab; a tag with no fragment counts as not visible.
        for (int other : new int[]{R.id.nav_look, R.id.home, R.id.nav_news, R.id.me}) {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(other));
            assertEquals(other == tab, f != null && f.isVisible());
        }
        return shown;
    }
}
