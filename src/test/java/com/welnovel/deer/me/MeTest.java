/*
 * Tests the home screen's Me tab against the backend. Users are registered and signed in, and
 * posts are published through RemoteRepository. HomeActivity is then built on its Me tab, and the
 * tab's views are clicked. Child screens are started for result, built from the recorded intent
 * with Robolectric, and their results relayed to the home screen by handBack. Gallery picks are
 * injected by calling PictureSelectionConfig's listener directly. Outcomes are checked both in the
 * tab's views and on the server.
 */
package com.welnovel.deer.me;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.home.me.MeAdapter;
import com.welnovel.deer.presentation.home.me.MeFragment;
import com.welnovel.deer.presentation.person.update.UpdateActivity;
import com.welnovel.deer.presentation.tag.TagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.util.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab of the home screen: own profile and posts, cover and avatar, nickname, tags, pin and delete. */
public class MeTest extends BackendTestSupport {

    @Test
    public void ownProfileAndPostsAreShownAndEdited() throws Exception {
        UserInfo me = registerUser("13900001201", "小鹿", "1");
        signIn(me, "13900001201");
        for (String text : new String[]{"去海边", "看日出", "吃火锅"}) {
            publish(me, text);
        }
        MeFragment tab = openMeTab();
        Activity home = tab.requireActivity();
        // Both the adapter and the nickname load asynchronously; waiting on only one would race
        // the first assertions.
        waitUntil(() -> tab.presenter.meAdapter != null && tab.tv_nickname.getText().length() > 0);
        MeAdapter posts = tab.presenter.meAdapter;
        assertEquals("小鹿", tab.tv_nickname.getText().toString());
        // Posts are listed newest first, the reverse of publishing order.
        assertEquals(Arrays.asList("吃火锅", "看日出", "去海边"), contents(posts.getData()));

        // A new cover and avatar: picked in the gallery, compressed, checked, uploaded.
        tab.layout_person_bg.performClick();
        pickInGallery(home, "cover", false);
        // Done when the server holds a cover and the presenter's dialog has closed.
        waitUntil(() -> !profile(me).bgImg.isEmpty() && !tab.presenter.dialog.isShowing());
        // Captured before the avatar change so the wait below can detect the new value in
        // AppPrefs.
        String oldHead = profile(me).headImg;
        Thread.sleep(900); // the gallery ignores a second opening within 800 ms
        tab.img_avatar.performClick();
        // The avatar pick carries a cut path.
        pickInGallery(home, "avatar", true);
        waitUntil(() -> !AppPrefs.getUserHead().equals(oldHead));
        assertEquals(profile(me).headImg, AppPrefs.getUserHead());

        // The nickname, through the edit screen.
        tab.tv_nickname.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the edit screen is built from it here.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, edit.intent).setup().get();
        ((EditText) update.findViewById(R.id.edt_nickname)).setText("大鹿");
        update.findViewById(R.id.save_info).performClick();
        waitUntil(update::isFinishing);
        handBack(home, edit, update);
        assertEquals("大鹿", tab.tv_nickname.getText().toString());
        assertEquals("大鹿", profile(me).nickname);

        // Tags: a hot one and a typed one.
        tab.tv_add_tag.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, pick.intent).setup().get();
        // Recommended tags arrive asynchronously; the first one, "旅行" by the assertion below, is
        // clicked, and "爬山" is typed and added through search.
        waitUntil(() -> tags.recommendTagGroup.getChildCount() > 0);
        tags.recommendTagGroup.getChildAt(0).performClick();
        ((EditText) tags.findViewById(R.id.et_search)).setText("爬山");
        tags.findViewById(R.id.ivSearch).performClick();
        waitUntil(tags::isFinishing);
        handBack(home, pick, tags);
        // The second tag reaching the server marks the end of the tag save.
        waitUntil(() -> "爬山".equals(profile(me).tag2));
        assertEquals("旅行", profile(me).tag1);
        assertEquals(Arrays.asList("旅行", "爬山"), Arrays.asList(tab.mTagGroup.getTags()));

        // Pin the oldest post, then delete the one below it (rows sit under the list's header row).
        tab.recyclerView.layout(0, 0, 1080, 4000);
        // Layout positions are: 0 header, 1 "吃火锅", 2 "看日出", 3 "去海边"; position 3's menu pins the
        // oldest post.
        rowMenu(tab, 3).findViewById(R.id.action_title).performClick();
        waitUntil(() -> posts.getData().get(0).isTop);
        assertEquals("去海边", serverPosts(me).get(0).content);
        tab.recyclerView.layout(0, 0, 1080, 4000);
        // After the pin the order is header, "去海边", "吃火锅", "看日出", so position 2 deletes "吃火锅",
        // leaving "去海边" and "看日出".
        rowMenu(tab, 2).findViewById(R.id.action_content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> posts.getData().size() == 2);
        assertEquals(Arrays.asList("去海边", "看日出"), contents(serverPosts(me)));
    }

    @Test
    public void rowsBoundUpwardKeepYearHeadersAndPicturelessRowsShowNoGrid() throws Exception {
        UserInfo me = registerUser("13900001211", "小羊", "1");
        signIn(me, "13900001211");
        for (int i = 0; i < 4; i++) {
            publish(me, "第" + i + "条", null, pictureFile("me" + i, 0xff33aa66));
        }
        MeFragment tab = openMeTab();
        waitUntil(() -> tab.presenter.meAdapter != null && tab.presenter.meAdapter.getData().size() == 4);
        List<HomeBean> posts = tab.presenter.meAdapter.getData();
        // Publish times are rewritten only in the local rows: two from last year, then two from
        // the year before.
        int year = DateUtils.getCurrentYear();
        int[] years = {year - 1, year - 1, year - 2, year - 2};
        for (int i = 0; i < 4; i++) {
            posts.get(i).publishTime = years[i] + "-06-01 10:00:00";
        }
        // Scrolling back up binds the rows from the bottom; the list's header row is at position 0.
        RecyclerView.Adapter list = tab.recyclerView.getAdapter();
        // Five slots so that each index equals the adapter position; slot 0, the header, stays
        // unused.
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[5];
        // Binding from position 4 down to 1 mirrors scrolling up. A year header must appear on the
        // first row of each year, whatever the binding order, giving true, false, true, false.
        for (int p = 4; p >= 1; p--) {
            rows[p] = list.createViewHolder(tab.recyclerView, list.getItemViewType(p));
            list.bindViewHolder(rows[p], p);
        }
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(
                yearShown(rows[1]), yearShown(rows[2]), yearShown(rows[3]), yearShown(rows[4])));
        assertEquals((year - 2) + "年", ((TextView) rows[3].itemView.findViewById(R.id.tv_year)).getText().toString());

        posts.get(1).attacheFileUrlList = null; // a picture post without pictures, in the holder that showed some
        // Data row 1 sits at adapter position 2; binding it into the holder that showed pictures
        // must hide the grid.
        list.bindViewHolder(rows[4], 2);
        assertEquals(View.GONE, rows[4].itemView.findViewById(R.id.nine_grid).getVisibility());
    }

    /** The home screen on its Me tab; the home screen asks for the location first, which this user has allowed before. */
    private static MeFragment openMeTab() {
        // Granting location first keeps the home screen from stopping at its permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.setSelectedItemId(R.id.me);
        waitUntil(() -> true);
        // The tab's fragment is found under its menu item id as a string tag.
        return (MeFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.me));
    }

    private static boolean yearShown(RecyclerView.ViewHolder row) {
        return row.itemView.findViewById(R.id.tv_year).getVisibility() == View.VISIBLE;
    }

    /**
     * A text-only post of type "0" with no files, blocking until the server answers.
     */
    private static void publish(UserInfo user, String text) {
        UserRegInfo post = new UserRegInfo();
        post.content = text;
        post.attacheInfoDataType = "0";
        RemoteRepository.getInstance().publishReleaseWithFiles(user.userInfo.uId, post, null).toBlocking().first();
    }

    /** Confirms the "change it?" sheet; the gallery opens and hands one picture back through its listener. */
    private static void pickInGallery(Activity home, String name, boolean cropped) throws Exception {
        // Clicking the sheet's first action must start PictureSelectorActivity. The pick is then
        // delivered straight to the selector's listener.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_title).performClick();
        assertEquals(PictureSelectorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        LocalMedia picture = new LocalMedia();
        picture.setPath(pictureFile(name, 0xff33aa66));
        if (cropped) {
            picture.setCutPath(pictureFile(name + "-cut", 0xff3366cc));
        }
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picture));
    }

    private static void handBack(Activity host, ShadowActivity.IntentForResult request, Activity done) {
        // Relays the finished screen's own result code and intent to the host, then lets queued
        // work run.
        shadowOf(host).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        waitUntil(() -> true);
    }

    /** Opens the row's menu (pin / delete) and returns its view. */
    private static android.view.View rowMenu(MeFragment tab, int layoutPosition) {
        // The row's more button opens the adapter's popup menu, whose content view holds both
        // actions.
        tab.recyclerView.findViewHolderForLayoutPosition(layoutPosition).itemView.findViewById(R.id.iv_more).performClick();
        return tab.presenter.meAdapter.popupMenu.getContentView();
    }

    private static UserInfoDetail profile(UserInfo user) {
        // Reads the profile from the server on each call, so waits see fresh values.
        return RemoteRepository.getInstance().getUserInfo(user.userInfo.uId).toBlocking().first().userInfo;
    }

    private static List<HomeBean> serverPosts(UserInfo user) {
        // Only the first page of 20 posts, enough for these tests.
        return RemoteRepository.getInstance().getHomeListPage(user.userInfo.uId, 1, 20).toBlocking().first().DataList;
    }

    private static List<String> contents(List<HomeBean> rows) {
        String[] texts = new String[rows.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = rows.get(i).content;
        }
        return Arrays.asList(texts);
    }
}
