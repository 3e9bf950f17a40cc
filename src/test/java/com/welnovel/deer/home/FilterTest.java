/*
 * Drives the feed's filter flow under Robolectric against the test backend. It seeds authors and
 * posts, opens the filter screen from the feed, and picks options, some of them through a child
 * screen and a popup. It then checks both the values saved in FilterPreferences and the posts the
 * feed reloads. Robolectric only records started activities, so each child screen is built by hand
 * from the captured intent, and its result is passed back to the opener with receiveResult. A
 * second test checks that a chosen industry and post come back when the screen is opened again.
 */
package com.welnovel.deer.home;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.constellation.ChooseConstellationActivity;
import com.welnovel.deer.presentation.filter.FilterActivity;
import com.welnovel.deer.presentation.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.remote.RemoteRepository;
import app.filter.FilterPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's filter screen: what is chosen there is saved, and the feed reloads with it. */
public class FilterTest extends BackendTestSupport {

    @Before
    public void noFilterSaved() {
        // Writes the baseline filter before each test, so one test's saved choices cannot narrow
        // another's feed; its empty province and city are what the second test expects to survive
        // an untouched region.
        FilterPreferences.saveFilter("", 16, 35, "", "0", "", "", -1, -1, "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void chosenFilterIsSavedAndTheFeedFollowsIt() throws Exception {
        // Only the reader signs in; the other three exist to author posts that differ in type,
        // topic and region, so each filter choice keeps or drops a known post.
        UserInfo me = registerUser("13900004001", "读者", "1");
        publish(registerUser("13900004002", "阿安", "0"), "安的文字", null);
        publish(registerUser("13900004003", "阿波", "1"), "波的照片", "#周末", pictureFile("bo", 0xff44aa66));
        publishIn(registerUser("13900004004", "阿川", "1"), "川的照片", "浙江省", "杭州市");
        signIn(me, "13900004001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.findViewById(R.id.home).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home)) != null);
        View feedView = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home)).getView();
        RecyclerView rows = feedView.findViewById(R.id.recyclerView);
        // With the baseline filter the feed must settle on the text post alone; the filter changes
        // below move it away from this state.
        waitUntil(() -> contents(rows).equals(Collections.singletonList("安的文字")));

        feedView.findViewById(R.id.tv_filter).performClick();
        // The intent is kept both to build FilterActivity and later to route that screen's result
        // back to home.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, opened.intent).setup().get();
        // The assertions below expect these two taps to be saved as gender "2" and data type "1".
        filter.rbt_sex_all.performClick();
        filter.rbt_type_img.performClick();
        // the constellation screen: 双子座 (the authors' sign) and 巨蟹座
        filter.tv_choose_constellation.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        ChooseConstellationActivity signs = Robolectric.buildActivity(ChooseConstellationActivity.class, pick.intent).setup().get();
        // All 12 rows must be bound before the loop, which reads children 0 to 11 by index.
        waitUntil(() -> signs.recyclerView.getChildCount() == 12);
        for (int i = 0; i < 12; i++) {
            View sign = signs.recyclerView.getChildAt(i);
            String name = ((TextView) sign.findViewById(R.id.checkbox_content)).getText().toString();
            // Signs are matched by their shown text, not by position.
            if (name.equals("双子座") || name.equals("巨蟹座")) {
                sign.findViewById(R.id.checkbox_item).performClick();
            }
        }
        back(signs, signs.tb);
        // The constellation screen's result reaches the filter screen only through this manual
        // hand-off.
        shadowOf(filter).receiveResult(pick.intent, shadowOf(signs).getResultCode(), shadowOf(signs).getResultIntent());
        assertEquals("双子座,巨蟹座", filter.tv_choose_constellation.getText().toString());
        // the region picker opens on 广东省 深圳市; confirming picks it
        filter.tv_my_loc.performClick();
        // Searches the latest popup's views for the confirm text and clicks it, keeping the region
        // the picker opened on.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        back(filter, filter.tb);

        // These values are read only after the back arrow closes the screen, so the choices must
        // be saved by then.
        assertEquals("2", FilterPreferences.getGender());
        assertEquals("1", FilterPreferences.getDataType());
        assertEquals("双子座,巨蟹座", FilterPreferences.getConstellation());
        assertEquals("广东省", FilterPreferences.getProvinceList());
        assertEquals("深圳市", FilterPreferences.getCityList());
        // Handing the filter's result to home is what makes the feed reload; the text post and the
        // post placed in 浙江省 杭州市 are expected to drop out.
        shadowOf(home).receiveResult(opened.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitUntil(() -> contents(rows).equals(Collections.singletonList("波的照片")));
        RecyclerView topics = feedView.findViewById(R.id.recyclerView2);
        // The second list must become visible and hold exactly one row.
        waitUntil(() -> topics.getVisibility() == View.VISIBLE && topics.getChildCount() == 1);
    }

    @Test
    public void savedProfessionComesBackAndAnUnpickedRegionStaysOpen() throws Exception {
        UserInfo me = registerUser("13900004011", "读者", "1");
        signIn(me, "13900004011");
        // Built without an intent, unlike the filter screen opened from the feed.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // The spinners fill asynchronously; the post spinner needs more than two entries before
        // position 2 can be chosen.
        waitUntil(() -> filter.sp_industry.getCount() > 1);
        filter.sp_industry.setSelection(1);
        waitUntil(() -> filter.sp_post.getCount() > 2);
        filter.sp_post.setSelection(2);
        back(filter, filter.tb);
        // The region was never touched, so it keeps the empty value written in the @Before step.
        assertEquals("", FilterPreferences.getProvinceList());
        assertEquals("", FilterPreferences.getCityList());
        long profession = FilterPreferences.getProfession();
        assertTrue(profession > 0);

        FilterActivity again = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // A fresh screen must restore position 2 from the saved profession; both the selected item
        // and its position are waited on.
        waitUntil(() -> again.sp_post.getSelectedItem() != null && again.sp_post.getSelectedItemPosition() == 2);
        back(again, again.tb);
        // Leaving again without changes must keep the same profession id.
        assertEquals(profession, FilterPreferences.getProfession());
    }

    /**
     * Posts a picture with a province and city, blocking on the first emission so the post exists
     * before the feed loads; its type "1" is the same value the filter saves for the image type.
     */
    private static void publishIn(UserInfo author, String content, String province, String city) throws Exception {
        UserRegInfo post = new UserRegInfo();
        post.content = content;
        post.attacheInfoDataType = "1";
        post.province = province;
        post.city = city;
        RemoteRepository.getInstance().publishReleaseWithFiles(author.userInfo.uId, post,
                Collections.singletonList(pictureFile("city", 0xff8844aa))).toBlocking().first();
    }

    @SuppressWarnings("unchecked")
    private static List<String> contents(RecyclerView rows) {
        // Reads the adapter's data rather than the laid-out children, so rows off screen count
        // too; with no adapter it returns an empty list, so the waits keep polling.
        List<String> out = new ArrayList<>();
        if (rows.getAdapter() != null) {
            for (HomeBean bean : ((BaseQuickAdapter<HomeBean, ?>) rows.getAdapter()).getData()) {
                out.add(bean.content);
            }
        }
        return out;
    }

    /** The toolbar's back arrow, which these screens use to save and return. */
    private static void back(Activity screen, Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, since the back arrow is one; a screen
        // that does not finish then fails the assertion below.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search that clicks every TextView whose text matches; contentEquals compares
     * against any CharSequence, styled text included.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
