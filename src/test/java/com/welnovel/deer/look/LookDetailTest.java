/*
 * Tests the user card opened from the look tab, seeding users, profiles and posts through
 * RemoteRepository. Cards are opened by clicking look rows, then the test checks profile fields,
 * the post list, likes, the picture viewer, friend requests, reports, blocks, a bottom-bar
 * message, year headers and voice playback. The look fragment and its host activity live in fields
 * that openCard fills once per test instance, so several cards in one test come from the same look
 * list. returnToLook hands a finished card's result back to that host, after which the list is
 * expected to have dropped reported or blocked users. Views are measured and laid out by hand
 * where view holders must exist.
 */
package com.welnovel.deer.look;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.LookBean;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.comment.CommentTest;
import com.welnovel.deer.presentation.home.look.LookFragment;
import com.welnovel.deer.presentation.lookdetail.LookDetailActivity;
import com.welnovel.deer.presentation.lookdetail.LookDetailAdapter;
import com.welnovel.deer.ui.help.CommonViewHolder;
import com.welnovel.deer.ui.widget.NineGridView;
import com.welnovel.deer.ui.widget.TagGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import app.data.remote.RemoteRepository;
import app.util.DateUtils;
import ch.ielse.view.imagewatcher.ImageWatcher;
import g.h.c.o.audio.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user card opened from a look card: the user, their posts, like, add friend, report, block. */
public class LookDetailTest extends BackendTestSupport {

    private final RemoteRepository repo = RemoteRepository.getInstance();
    /**
     * Set only by openCard, as the activity hosting the look field; returnToLook needs it.
     */
    private AppCompatActivity home;
    private LookFragment look;

    @Test
    public void userCardPostsLikeAndAddFriend() throws Exception {
        UserInfo owner = registerUser("13600000001", "卡主", "0");
        // Profile extras are written before posting; the card is expected to show profession "101"
        // as "互联网/IT\t程序员" and the two tags in order.
        UpdateUserInfo more = new UpdateUserInfo();
        more.professionId = "101";
        more.tag1 = "旅行";
        more.tag2 = "摄影";
        repo.updateUserInfo(owner.userInfo.uId, more).toBlocking().first();
        post(owner, "海边的风", "1", pictureFile("sea", 0xff2288cc), "旅行");
        // A three-byte .amr temp file, posted below as a type "2" voice post.
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        post(owner, "听我说", "2", voice.getPath(), null);
        UserInfo me = registerUser("13600000000", "访客", "1");
        signIn(me, "13600000000");
        for (HomeBean b : repo.getHomeListByUser(me.userInfo.uId, owner.userInfo.uId, 1, 15).toBlocking().first().DataList) {
            if ("2".equals(b.dataType)) { // the clip's length, as the device's media reader would give it
                // Registered under the post's first file URL, which is the key the player's reader
                // is looked up by.
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(b.attacheFileUrlList[0], new HashMap<>()),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            }
        }

        LookDetailActivity card = openCard(owner);
        // The age must match the one the look card carries for the same user.
        assertEquals(LookTest.cardOf(look, owner.userInfo.uId).age + "岁", text(card, R.id.tv_age));
        assertEquals("双子座", text(card, R.id.tv_constellation));
        assertEquals("互联网/IT\t程序员", text(card, R.id.tv_job));
        assertEquals("广东省.深圳市", text(card, R.id.tv_addr));
        assertEquals(Arrays.asList("旅行", "摄影"), Arrays.asList(((TagGroup) card.findViewById(R.id.tag_group)).getTags()));
        RecyclerView posts = card.findViewById(R.id.recyclerView);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 480x4000 makes both rows exist, so
        // findViewHolderForAdapterPosition returns holders.
        posts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 480, 4000);
        // The voice post, published last, sits at position 0 and the picture post at 1.
        View voiceRow = posts.findViewHolderForAdapterPosition(0).itemView;
        View pictureRow = posts.findViewHolderForAdapterPosition(1).itemView;
        // 3000 ms of registered duration is expected to show as "3s".
        assertEquals("3s", ((TextView) voiceRow.findViewById(R.id.tv_overdue)).getText().toString());
        assertEquals("#旅行", ((TextView) pictureRow.findViewById(R.id.tv_sign)).getText().toString());

        voiceRow.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "1".equals(((TextView) voiceRow.findViewById(R.id.like_num)).getText().toString()));
        // The like must also be stored: the owner's first listed post, the voice post, now has 1
        // like.
        assertEquals(1, repo.getHomeListByUser(me.userInfo.uId, owner.userInfo.uId, 1, 15).toBlocking().first().DataList.get(0).likes);

        ((NineGridView) pictureRow.findViewById(R.id.nineView)).getImageViews().get(0).performClick();
        ImageWatcher viewer = card.findViewById(R.id.image_watcher);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        ViewPager pages = (ViewPager) viewer.getChildAt(0);
        // Waits until the first page of the viewer holds a loaded bitmap.
        waitUntil(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // The right toolbar icon opens the add-friend dialog.
        card.findViewById(R.id.iv_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputEdit)).setText("想认识你");
        add.findViewById(R.id.confirm_bt).performClick();
        waitUntil(() -> "消息已送达".equals(ShadowToast.getTextOfLatestToast()));
        // The presenter's dialog must be dismissed once the request succeeds.
        assertFalse(card.getPresenter().dialog.isShowing());
        // The request text must arrive as the newest entry in the owner's message page.
        assertEquals("想认识你", repo.getMessageDetailPage(owner.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).content);
    }

    @Test
    public void reportAndBlockEachRemoveTheCard() throws Exception {
        UserInfo rude = registerUser("13610000001", "无礼者", "0");
        UserInfo pest = registerUser("13610000002", "纠缠者", "0");
        UserInfo me = registerUser("13610000000", "守门人", "1");
        signIn(me, "13610000000");

        LookDetailActivity card = openCard(rude);
        card.findViewById(R.id.tv_occupation).performClick();
        // In the card's popup, the title action leads to reporting and the content action, used
        // later, to blocking.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_title).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerView);
        waitUntil(() -> types.getAdapter() != null);
        // Laying out the dialog's list makes position 3 have a holder to click.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        // Position 3 is expected to be stored as categoryId 4.
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        report.findViewById(R.id.btn_confirm).performClick();
        // A successful report closes the card.
        waitUntil(card::isFinishing);
        assertEquals("举报成功，等待工作人员审核", ShadowToast.getTextOfLatestToast());
        JsonElement reported = stored("reports").getAsJsonArray().get(0);
        assertEquals(rude.userInfo.uId, reported.getAsJsonObject().get("targetId").getAsLong());
        assertEquals(4, reported.getAsJsonObject().get("categoryId").getAsLong());
        // The card's result goes back to the look host, which must then drop the reported user's
        // card.
        returnToLook(card);
        assertNull(LookTest.cardOf(look, rude.userInfo.uId));

        card = openCard(pest);
        card.findViewById(R.id.tv_occupation).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(card::isFinishing);
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(pest.userInfo.uId, repo.getBlacklistPage(me.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).uId);
        returnToLook(card);
        assertNull(LookTest.cardOf(look, pest.userInfo.uId));
        // The backend's look page must also leave out the blocked user.
        assertTrue(repo.getLookPage(me.userInfo.uId, 0, 0, 1, 10).toBlocking().first().DataList.stream()
                .noneMatch(near -> near.uid == pest.userInfo.uId));
    }

    @Test
    public void collapsedCardTakesAMessageThroughItsBottomBar() throws Exception {
        UserInfo owner = registerUser("13620000001", "留言对象", "0");
        UserInfo me = registerUser("13620000000", "留言人", "1");
        signIn(me, "13620000000");
        LookDetailActivity card = openCard(owner);
        ((AppBarLayout) card.findViewById(R.id.app_bar)).setExpanded(false, false);
        View bar = card.findViewById(R.id.tv_prev);
        // The bar must be shown and laid out, since touch aims at the centre of its size.
        waitUntil(() -> bar.isShown() && bar.getHeight() > 0);

        // Dispatched through the window, not performClick, so whichever view is drawn on top at
        // that point receives it.
        touch(card, bar); // 给TA留言
        View panel = card.findViewById(R.id.mEmojiPanelView);
        ((EditText) panel.findViewById(R.id.et_input)).setText("周末一起爬山吗");
        touch(card, panel.findViewById(R.id.tv_send));
        // Sending is asynchronous; the message page is polled until it holds an entry.
        waitUntil(() -> !repo.getMessageDetailPage(owner.userInfo.uId, 1, 20).toBlocking().first().DataList.isEmpty());
        assertEquals("周末一起爬山吗", repo.getMessageDetailPage(owner.userInfo.uId, 1, 20).toBlocking().first().DataList.get(0).content);
    }

    @Test
    public void rowsBoundUpwardKeepYearHeadersAndPicturelessRowsShowNoGrid() throws Exception {
        UserInfo owner = registerUser("13630000001", "写手", "0");
        for (int i = 0; i < 4; i++) {
            post(owner, "第" + i + "条", "1", pictureFile("row" + i, 0xff2288cc), null);
        }
        signIn(registerUser("13630000000", "读者", "1"), "13630000000");
        RecyclerView list = openCard(owner).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        LookDetailAdapter posts = (LookDetailAdapter) list.getAdapter();
        int year = DateUtils.getCurrentYear();
        // Rows 0 and 1 share one year and rows 2 and 3 an older one, so headers are expected on
        // rows 0 and 2 only.
        int[] years = {year - 1, year - 1, year - 2, year - 2};
        for (int i = 0; i < 4; i++) {
            posts.getData().get(i).publishTime = years[i] + "-06-01 10:00:00";
        }
        // Scrolling back up binds the rows from the bottom.
        CommonViewHolder[] rows = new CommonViewHolder[4];
        // Binding from position 3 down to 0 imitates scrolling up, so the header choice must not
        // depend on rows bound earlier.
        for (int p = 3; p >= 0; p--) {
            rows[p] = posts.createViewHolder(list, 0);
            posts.bindViewHolder(rows[p], p);
        }
        for (int p = 0; p < 4; p++) {
            assertEquals(p == 0 || p == 2, rows[p].getView(R.id.tv_year).getVisibility() == View.VISIBLE);
        }
        // Row 2 starts the older year, so it shows that year plus "年".
        assertEquals((year - 2) + "年", ((TextView) rows[2].getView(R.id.tv_year)).getText().toString());

        posts.getData().get(2).attacheFileUrlList = null; // a picture post without pictures, in the holder that showed some
        // Row 2's picture-less data is bound into the holder that last showed row 3's pictures;
        // the grid must still hide.
        posts.bindViewHolder(rows[3], 2);
        assertEquals(View.GONE, rows[3].getView(R.id.nineView).getVisibility());
    }

    @Test
    public void voiceTapWhileAnotherClipPlaysThenLeavingStopsIt() throws Exception {
        UserInfo owner = registerUser("13640000001", "歌手", "0");
        HomeBean song = CommentTest.voicePost(owner, "新歌");
        HomeBean other = CommentTest.voicePost(registerUser("13640000002", "路人", "0"), "旧歌");
        signIn(registerUser("13640000000", "听众", "1"), "13640000000");
        // Built straight from newIntent, without going through the look tab.
        ActivityController<LookDetailActivity> page = Robolectric.buildActivity(LookDetailActivity.class,
                LookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), owner.userInfo.uId)).setup();
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Another clip is already playing when the row's play button is tapped.
        AudioPlayer.getInstance().play(other.attacheFileUrlList[0]); // as the comment page plays it
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voicePlayBtn).performClick();
        // The tap must switch the player's data source to this card's clip.
        assertEquals(DataSource.toDataSource(song.attacheFileUrlList[0]), shadowOf(AudioPlayer.getInstance().player).getDataSource());
        // Taking the card through pause, stop and destroy must leave nothing playing.
        page.pause().stop().destroy();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void cardWithoutProvinceShowsNoAddress() throws Exception {
        UserInfo me = registerUser("13720000000", "过客", "1");
        registerUser("13720000001", "东邻", "0");
        registerUser("13720000002", "西邻", "0");
        signIn(me, "13720000000");
        // A local fragment, separate from the look field that openCard uses.
        LookFragment look = new LookFragment(); // the look tab, behind the user cards
        host(look);
        waitUntil(() -> look.presenter.lookAdapter != null);
        // The first card's address is expected to show "广东".
        assertEquals("广东", look.tv_addr.getText().toString());
        LookBean next = look.presenter.lookAdapter.getData().get(1);
        next.province = ""; // a user who gave no province
        // After the smooth scroll, the main looper is run for two seconds of clock time so the
        // scroll settles.
        look.recyclerView.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(next.nickname, look.tv_username.getText().toString());
        // The header must show the second user's name with an empty address, not the previous
        // card's province.
        assertEquals("", look.tv_addr.getText().toString());
    }

    /** A finger on the middle of the view, through the window: the view drawn on top there gets it. */
    private static void touch(LookDetailActivity card, View view) {
        // Converts the view to window coordinates and aims at its centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = card.getWindow().getDecorView();
        // A DOWN followed by an UP 50 ms later, both sent to the decor view so normal touch
        // dispatch picks the target.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    /** Opens the look tab (once) and taps the user's card. */
    private LookDetailActivity openCard(UserInfo user) {
        // Creates and hosts the look fragment only once, then reuses it for later cards in the
        // same test.
        if (look == null) {
            look = new LookFragment();
            home = host(look);
            waitUntil(() -> look.presenter.lookAdapter != null);
        }
        // The user's row position in the look list, found through LookTest.cardOf.
        int at = look.presenter.lookAdapter.getData().indexOf(LookTest.cardOf(look, user.userInfo.uId));
        // Scrolling makes the row's holder exist before it is clicked.
        look.recyclerView.scrollToPosition(at);
        waitUntil(() -> true);
        look.recyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
        // The card is built from the intent the look host recorded, so its result can later be
        // routed back.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        LookDetailActivity card = Robolectric.buildActivity(LookDetailActivity.class, open).setup().get();
        // Returns only once the card shows the user's nickname.
        waitUntil(() -> text(card, R.id.tv_username).equals(user.userInfo.nickname));
        return card;
    }

    private void returnToLook(LookDetailActivity card) {
        // Passes the card's own intent as the request, its result code, and no data.
        shadowOf(home).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
    }

    private static String text(LookDetailActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void post(UserInfo owner, String content, String type, String file, String topic) {
        UserRegInfo post = new UserRegInfo();
        post.content = content;
        post.attacheInfoDataType = type;
        // isTopic is "1" only when a topic title is given; the post is stored before the method
        // returns because it blocks on the first emission.
        post.isTopic = topic == null ? "0" : "1";
        post.topicTitle = topic;
        repo.publishReleaseWithFiles(owner.userInfo.uId, post, Collections.singletonList(file)).toBlocking().first();
    }
}
