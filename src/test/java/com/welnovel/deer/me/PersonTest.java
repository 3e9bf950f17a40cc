/*
 * Drives PersonActivity under Robolectric against the backend reached through RemoteRepository,
 * and checks both what the screen shows and what the server holds afterwards. Each test first
 * creates users and posts with blocking repository calls, signs in, and only then opens the page,
 * so the first load already sees that data. waitUntil bridges every asynchronous load or action.
 * The private helpers share one pattern: row lays out the list so view holders exist, and rowMenu
 * opens a row's popup. pickTags runs the tag screen and hands its result back through
 * receiveResult, which is how the page learns of screens it started for a result.
 */
package com.welnovel.deer.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.comment.CommentTest;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.common.ImageSelectActivity;
import com.welnovel.deer.presentation.person.PersonActivity;
import com.welnovel.deer.presentation.person.PersonAdapter;
import com.welnovel.deer.presentation.person.update.UpdateActivity;
import com.welnovel.deer.presentation.recharge.RechargeActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;
import com.welnovel.deer.presentation.tag.TagActivity;
import com.welnovel.deer.ui.help.CommonViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import g.h.c.o.audio.AudioPlayer;
import goods.purchase.GoodsAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person page: another user's (like, share, report, ask for WeChat) and one's own (edits, pin, delete, recharge). */
public class PersonTest extends BackendTestSupport {

    /**
     * Covers the visitor's side. The owner's tag and newest post must load, then a like, a share,
     * a report and a WeChat request are made in turn on the same page.
     */
    @Test
    public void anotherUsersPageTakesLikeShareReportAndWeChatRequest() throws Exception {
        UserInfo me = registerUser("13900001301", "小鹿", "1");
        UserInfo her = registerUser("13900001302", "阿花", "0");
        UpdateUserInfo herTags = new UpdateUserInfo();
        herTags.tag1 = "读书";
        // The tag is written on the server before the page opens, so the tag group must show it
        // from the first load alone.
        RemoteRepository.getInstance().updateUserInfo(her.userInfo.uId, herTags).toBlocking().first();
        // The posts are published in this order so that the later one, 夏天的海, is expected at
        // position 0, since the list is newest first.
        publish(her, "春天的花");
        publish(her, "夏天的海");
        signIn(me, "13900001301");

        PersonActivity page = open(her);
        PersonAdapter posts = page.presenter.personAdapter;
        assertEquals("阿花", page.tv_nickname.getText().toString());
        assertEquals(Collections.singletonList("读书"), Arrays.asList(page.mTagGroup.getTags()));
        assertEquals("夏天的海", posts.getData().get(0).content);

        row(page, 0).findViewById(R.id.ll_like).performClick();
        // likeStatus on the adapter's item flips only after the like call returns. The like count
        // is then read from the server as the viewer sees it.
        waitUntil(() -> posts.getData().get(0).likeStatus);
        assertEquals(1, RemoteRepository.getInstance().getHomeListByUser(me.userInfo.uId, her.userInfo.uId, 1, 20)
                .toBlocking().first().DataList.get(0).likes);

        rowMenu(page, 0).findViewById(R.id.action_content).performClick(); // 分享
        // The share dialog is a platform AlertDialog with a list and item 0 is picked. A success
        // toast and a chooser intent are expected.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitUntil(() -> " 分享成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());

        rowMenu(page, 1).findViewById(R.id.action_title).performClick(); // 举报
        // The report dialog's reason list fills asynchronously, so its adapter is awaited. The
        // list is then laid out by hand so that findViewHolderForLayoutPosition returns position 3
        // instead of null.
        waitUntil(() -> page.reportAdapter != null);
        page.reportRecyclerView.layout(0, 0, 1080, 600);
        page.reportRecyclerView.findViewHolderForLayoutPosition(3).itemView.performClick();
        ((EditText) page.reportDialog.findViewById(R.id.enter)).setText("发广告");
        page.reportDialog.findViewById(R.id.bt_submit).performClick();
        // A reported post leaves the list, so with two posts the size drops from 2 to 1.
        waitUntil(() -> posts.getData().size() == 1);
        assertEquals("举报成功，等待工作人员审核", ShadowToast.getTextOfLatestToast());

        // On someone else's page iv_setting opens the emoji panel for a WeChat request; on one's
        // own page it opens SettingActivity.
        page.iv_setting.performClick(); // 加微信
        ((EditText) page.mEmojiPanelView.findViewById(R.id.et_input)).setText("你好，加个微信吧");
        page.mEmojiPanelView.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> page.applied);
        assertEquals("消息已送达", ShadowToast.getTextOfLatestToast());
        // After sending, applied is set and the icon is made INVISIBLE rather than GONE. The
        // message is then read from her message list on the server.
        assertEquals(View.INVISIBLE, page.iv_setting.getVisibility());
        assertEquals("你好，加个微信吧", RemoteRepository.getInstance().getMessageDetailPage(her.userInfo.uId, 1, 20)
                .toBlocking().first().DataList.get(0).content);
    }

    /**
     * Covers the owner's side in one session: cover, signature, tags, nickname, pin, delete and
     * the recharge plans. Each step starts from the state the previous one left.
     */
    @Test
    public void ownPageEditsPinsDeletesAndShowsPlans() throws Exception {
        UserInfo me = registerUser("13900001311", "小鹿", "1");
        publish(me, "第一条");
        publish(me, "第二条");
        publish(me, "第三条");
        signIn(me, "13900001311");
        PersonActivity page = open(me);
        PersonAdapter posts = page.presenter.personAdapter;

        // The cover, picked on the image select screen.
        page.iv_background.performClick();
        // The background tap shows a dialog whose action_title entry opens the image picker for a
        // single photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_title).performClick();
        ShadowActivity.IntentForResult select = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(1, select.intent.getIntExtra("photo_count", 0));
        Intent picked = new Intent().putStringArrayListExtra("path",
                new ArrayList<>(Collections.singletonList(pictureFile("cover", 0xff22aa88))));
        // The picked path is fed back with result code 105 and with the request intent itself, so
        // the request code matches. The cover counts as saved once the server's bgImg is
        // non-empty.
        shadowOf(page).receiveResult(select.intent, 105, picked);
        waitUntil(() -> !profile(me).bgImg.isEmpty());

        // The signature, on the edit screen.
        page.iv_update.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        // The edit screen is built from the exact intent the page started, so it opens in whatever
        // mode the page asked for.
        UpdateActivity signature = Robolectric.buildActivity(UpdateActivity.class, edit.intent).setup().get();
        ((EditText) signature.findViewById(R.id.edt_desc)).setText("喜欢看海");
        signature.findViewById(R.id.save_info).performClick();
        waitUntil(signature::isFinishing);
        // Only the edit screen's own result, code 103 with updateContent, is checked here; it is
        // not passed back to the page.
        assertEquals(103, shadowOf(signature).getResultCode());
        assertEquals("喜欢看海", shadowOf(signature).getResultIntent().getStringExtra("updateContent"));

        // Tags: at most two; then one of them is taken away again.
        page.tv_add_tag.performClick();
        // Three suggestions are tapped but only two are kept. The third is refused with the cap
        // toast, so selectedTags holds the first two in tap order.
        TagActivity add = pickTags(page, tags -> {
            for (int i = 0; i < 3; i++) {
                tags.recommendTagGroup.getChildAt(i).performClick();
            }
            assertEquals("只能有2个标签哦!", ShadowToast.getTextOfLatestToast());
        });
        String first = add.selectedTags.get(0);
        String second = add.selectedTags.get(1);
        // The server stores the two tags in that same order, tag1 then tag2.
        waitUntil(() -> second.equals(profile(me).tag2));
        assertEquals(first, profile(me).tag1);
        // Tapping a shown tag reopens the tag screen. There, tapping child 0 of the selected group
        // drops the first tag, so the second moves up to tag1 and tag2 becomes empty.
        page.mTagGroup.getChildAt(0).performClick();
        pickTags(page, tags -> tags.mTagGroup.getChildAt(0).performClick());
        waitUntil(() -> second.equals(profile(me).tag1));
        assertEquals("", profile(me).tag2);

        // A new nickname reloads the page; the tag is shown once.
        page.tv_nickname.performClick();
        edit = shadowOf(page).getNextStartedActivityForResult();
        UpdateActivity nickname = Robolectric.buildActivity(UpdateActivity.class, edit.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.edt_nickname)).setText("大鹿");
        nickname.findViewById(R.id.save_info).performClick();
        waitUntil(nickname::isFinishing);
        // The nickname result is handed back to the page, which reloads. Both the action bar title
        // and the server nickname must then read 大鹿.
        shadowOf(page).receiveResult(edit.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        waitUntil(() -> "大鹿".equals(page.actionBar.getTitle().toString()) && "大鹿".equals(profile(me).nickname));
        waitUntil(() -> true);
        // After the reload the single remaining tag must appear exactly once, not added again on
        // top of the tags already shown.
        assertEquals(Collections.singletonList(second), Arrays.asList(page.mTagGroup.getTags()));

        // Pin the oldest post, delete the newest.
        rowMenu(page, 2).findViewById(R.id.action_title).performClick();
        waitUntil(() -> posts.getData().get(0).isTop);
        assertEquals("第一条", serverPosts(me).get(0).content);
        // After pinning, the order is 第一条, 第三条, 第二条, so row 1 is the newest post. action_content
        // asks for confirmation; after the delete, 第一条 and 第二条 remain.
        rowMenu(page, 1).findViewById(R.id.action_content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> posts.getData().size() == 2);
        assertEquals(Arrays.asList("第一条", "第二条"), Arrays.asList(serverPosts(me).get(0).content, serverPosts(me).get(1).content));

        // The recharge plans: a tap selects one; nothing is bought.
        page.findViewById(R.id.tv_recharge).performClick();
        // The recharge screen is built from the intent the page started. Tapping the plan at
        // position 2 selects it and shows its name in a toast, and no purchase step follows.
        RechargeActivity plans = Robolectric.buildActivity(RechargeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        plans.recyclerView.layout(0, 0, 1080, 600);
        assertEquals(4, plans.recyclerView.getAdapter().getItemCount());
        plans.recyclerView.findViewHolderForLayoutPosition(2).itemView.performClick();
        assertEquals(2, ((GoodsAdapter) plans.recyclerView.getAdapter()).selectedPosition);
        assertEquals("你点击了 6个月", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opening another user's page must not overwrite the signed-in user's avatar kept in AppPrefs.
     * The first page must still route iv_setting to SettingActivity.
     */
    @Test
    public void anotherUsersPageLeavesOwnPageAndAvatarAlone() throws Exception {
        UserInfo me = registerUser("13900001321", "小鹿", "1");
        UserInfo her = registerUser("13900001322", "阿花", "0");
        signIn(me, "13900001321");
        AppPrefs.setUserHead(me.userInfo.headImg);
        PersonActivity own = open(me);
        open(her);
        assertEquals(me.userInfo.headImg, AppPrefs.getUserHead());
        own.iv_setting.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Exercises the shared AudioPlayer: a clip from another user's post is already playing when a
     * voice post on this page is tapped.
     */
    @Test
    public void voiceTapWhileAnotherClipPlaysThenLeavingStopsIt() throws Exception {
        UserInfo her = registerUser("13900001331", "歌手", "0");
        HomeBean song = CommentTest.voicePost(her, "新歌");
        HomeBean other = CommentTest.voicePost(registerUser("13900001332", "路人", "0"), "旧歌");
        signIn(registerUser("13900001333", "听众", "1"), "13900001333");
        ActivityController<PersonActivity> page = Robolectric.buildActivity(PersonActivity.class,
                PersonActivity.createIntent(RuntimeEnvironment.getApplication(), her.userInfo.uId, -1)).setup();
        // Only her post is listed, so the page is ready once the adapter holds exactly one item.
        waitUntil(() -> page.get().presenter.personAdapter != null && page.get().presenter.personAdapter.getData().size() == 1);
        AudioPlayer.getInstance().play(other.attacheFileUrlList[0]); // as the feed plays it
        row(page.get(), 0).findViewById(R.id.iv_play_icon).performClick();
        // The tap replaces the playing source with this post's clip instead of leaving the other
        // clip running.
        assertEquals(DataSource.toDataSource(song.attacheFileUrlList[0]), shadowOf(AudioPlayer.getInstance().player).getDataSource());
        // Walking the page through pause, stop and destroy must leave the player stopped.
        page.pause().stop().destroy();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    /**
     * A row shows its year header only when its year differs from the row above, and this must
     * hold even when rows are bound last to first.
     */
    @Test
    public void yearHeadersFollowTheRowAboveInAnyBindOrder() {
        // All three publish years lie before the current one.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<HomeBean> data = new ArrayList<>();
        for (int y : new int[]{year - 1, year - 1, year - 2}) {
            // Gson parses this JSON with single quotes and unquoted names because fromJson reads
            // leniently.
            data.add(new Gson().fromJson("{publishTime: '" + y + "-05-01 10:00:00', content: '春游'}", HomeBean.class));
        }
        PersonAdapter adapter = new PersonAdapter(null, 1, data);
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // The list is pre-filled with three blanks so that set(row) works while rows are visited
        // from the bottom up.
        List<String> headers = new ArrayList<>(Arrays.asList("", "", ""));
        for (int row = 2; row >= 0; row--) { // bound from the bottom up, as when scrolling back
            // A new holder for each row, so no view state carries over from an earlier bind.
            CommonViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, row);
            TextView header = holder.getView(R.id.tv_year);
            headers.set(row, header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
        }
        // Row 0 (year-1) has no row above and shows its year. Row 1 repeats year-1 and hides the
        // header. Row 2 changes to year-2 and shows it.
        assertEquals(Arrays.asList((year - 1) + "年", "", (year - 2) + "年"), headers);
    }

    /**
     * Unlike Consumer, run may throw checked exceptions, so the steps can call code declared with
     * throws Exception.
     */
    interface TagSteps {
        void run(TagActivity tags) throws Exception;
    }

    /** The tag screen the page opened: the steps, then the search icon with an empty box hands the tags back. */
    private static TagActivity pickTags(PersonActivity page, TagSteps steps) throws Exception {
        // Takes the page's most recent start-for-result, so pickTags must be called right after
        // the tap that opened the tag screen.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, request.intent).setup().get();
        // The steps tap suggestions by child index, so the suggestion group has to be filled
        // first.
        waitUntil(() -> tags.recommendTagGroup.getChildCount() > 0);
        steps.run(tags);
        tags.findViewById(R.id.ivSearch).performClick();
        assertTrue(tags.isFinishing());
        // The result goes back with the original request intent so that the page's request code
        // matches.
        shadowOf(page).receiveResult(request.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        return tags;
    }

    private static PersonActivity open(UserInfo user) {
        Intent intent = PersonActivity.createIntent(RuntimeEnvironment.getApplication(), user.userInfo.uId, -1);
        PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        // The page counts as ready only when both the nickname and the post adapter have loaded;
        // waiting on just one could let a test act on the other before it exists.
        waitUntil(() -> page.tv_nickname.getText().length() > 0 && page.presenter.personAdapter != null);
        return page;
    }

    private static View row(PersonActivity page, int position) {
        // Without a measured layout the RecyclerView creates no view holders and
        // findViewHolderForLayoutPosition returns null. The 4000 px height leaves room for every
        // row these tests use.
        page.recyclerView.layout(0, 0, 1080, 4000);
        return page.recyclerView.findViewHolderForLayoutPosition(position).itemView;
    }

    private static View rowMenu(PersonActivity page, int position) {
        row(page, position).findViewById(R.id.iv_more).performClick();
        // The returned content view holds the action_title and action_content entries; which
        // action each one performs depends on whose page it is.
        return page.presenter.personAdapter.popupMenu.getContentView();
    }

    private static void publish(UserInfo user, String text) {
        UserRegInfo post = new UserRegInfo();
        post.content = text;
        // Type "0" with no files makes a text-only post. The blocking call ensures the post exists
        // before the page loads.
        post.attacheInfoDataType = "0";
        RemoteRepository.getInstance().publishReleaseWithFiles(user.userInfo.uId, post, null).toBlocking().first();
    }

    private static UserInfoDetail profile(UserInfo user) {
        // Reads the stored profile straight from the server, bypassing the page.
        return RemoteRepository.getInstance().getUserInfo(user.userInfo.uId).toBlocking().first().userInfo;
    }

    private static List<HomeBean> serverPosts(UserInfo user) {
        // Returns the first page of 20 in the server's own order, with a pinned post first.
        return RemoteRepository.getInstance().getHomeListPage(user.userInfo.uId, 1, 20).toBlocking().first().DataList;
    }
}
