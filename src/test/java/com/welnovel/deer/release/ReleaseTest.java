/*
 * Drives ReleaseActivity through whole posting flows under Robolectric. Before each test, the
 * author is signed in, permissions and storage are granted, and the Gallery provider is filled
 * with five picture files under the media authority. openRelease starts the screen through
 * Navigator and stores its controller in opened so @After can tear it down; closed() handles
 * screens that finish themselves. Helpers type text, tap gallery cells, hold the record button
 * with touch events, pick a topic through TopicActivity's result and publish. newestInFeedAndTopic
 * then signs in as the reader to confirm that the post appears in both the feed and its topic
 * list.
 */
package com.welnovel.deer.release;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.release.ReleaseActivity;
import com.welnovel.deer.presentation.release.photo.PhotoFragment;
import com.welnovel.deer.presentation.release.emoji.EmojiFragment;
import com.welnovel.deer.presentation.release.record.RecordFragment;
import com.welnovel.deer.presentation.topic.TopicActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.Navigator;
import app.mvp.BasePresenter;
import app.data.remote.RemoteRepository;
import g.h.c.o.audio.AudioPlayer;
import g.h.d.emoji.ViewIds;
import g.h.d.emoji.data.EmojiTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a post as a new user: text, emoji, photos from the gallery or a voice clip (the app takes one kind or
 * the other), a topic; the post shows in the feed and under its topic. Robolectric's MediaRecorder writes no
 * sound, so each take's file gets its bytes here, as the microphone would give them.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class ReleaseTest extends BackendTestSupport {

    /** The device's picture collection (MediaStore), as the gallery tab scans it. */
    public static class Gallery extends ContentProvider {
        static final List<String> pictures = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and order are ignored: each query returns every picture in
            // insertion order, as a path with a fixed width of 40.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "width"});
            for (String picture : pictures) cursor.addRow(new Object[]{picture, 40});
            return cursor;
        }

        /**
         * The gallery is only read; the write methods change nothing and report no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static UserInfo author;
    private static UserInfo reader;

    @Before
    public void signedInWithPermissions() throws Exception {
        if (author == null) {
            author = registerUser("13900001401", "发帖人", "0");
            reader = registerUser("13900001402", "看帖人", "1");
        }
        signIn(author, "13900001401");
        Application app = RuntimeEnvironment.getApplication();
        // These permissions let the recorder, the camera and the location lookup start without a
        // prompt; one test denies the microphone again on its own.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The storage app-op is allowed and external storage is reported as mounted, so the
        // gallery tab can scan pictures.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing first keeps the list at exactly five pictures, one per color. The tests tap
        // gallery positions 1 to 5, and the limit test expects position 1 to pick the first of
        // these.
        Gallery.pictures.clear();
        for (int color : new int[]{0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff}) {
            Gallery.pictures.add(pictureFile("gallery", color));
        }
        // The provider is registered under the authority media, the one the gallery scan queries.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The consent step was taken at first start (AmapStartup).
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
    }

    private static final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    static ReleaseActivity openRelease(String topic) {
        // A bare Activity serves as the launcher, and the intent Navigator starts from it builds
        // the release screen, so whatever Navigator puts in that intent, the topic included,
        // reaches the screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRelease(home, topic);
        ActivityController<ReleaseActivity> release =
                Robolectric.buildActivity(ReleaseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Recorded so leaveOpenScreens or closed can finish the lifecycle later.
        opened.put(release.get(), release);
        return release.get();
    }

    @After
    public void leaveOpenScreens() {
        // Every screen still open goes through pause, stop and destroy so the next test starts
        // clean.
        for (ActivityController<?> screen : opened.values()) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The screen closed itself; the system then destroys it. */
    static void closed(Activity activity) {
        // The screen must have finished itself; removing it from opened here keeps @After from
        // destroying it a second time.
        assertTrue(activity.isFinishing());
        opened.remove(activity).pause().stop().destroy();
    }

    static void tap(RecyclerView list, int position) {
        // The gallery fills asynchronously, so the test waits for the holder at that position to
        // exist before clicking it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // This wait's condition is already true; it is a pass through waitUntil after the click,
        // not a real wait.
        waitUntil(() -> true);
    }

    /** Types into the text box, the cursor ending after the text. */
    static void type(ReleaseActivity release, String text) {
        EditText content = release.findViewById(R.id.edt_content);
        // append leaves the cursor at the end, so emoji picked later land after the text.
        content.append(text);
    }

    /** Holds the record button for some seconds (the take's length is read from the wall clock) and lets go. */
    static void record(ReleaseActivity release, int seconds) throws Exception {
        long down = press(release);
        // The take's length comes from real elapsed time, so the test actually sleeps for the
        // given number of seconds.
        Thread.sleep(seconds * 1000L);
        // The release reuses the press's down time and the same point, so the button sees one
        // gesture.
        release.findViewById(R.id.iv_record).dispatchTouchEvent(
                MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 200, 0));
        waitUntil(() -> true);
    }

    /** Puts a finger on the record button; the take's file gets its sound, as the microphone would give it. */
    static long press(ReleaseActivity release) throws Exception {
        long down = SystemClock.uptimeMillis();
        release.findViewById(R.id.iv_record).dispatchTouchEvent(
                MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // The file only exists once ACTION_DOWN has started the recorder, so the AMR header and a
        // few bytes are written after the press; the publish test later compares these bytes with
        // the upload.
        Files.write(Paths.get(recorder(release).outputPath), "#!AMR\n0123456789".getBytes());
        return down;
    }

    static RecordFragment recorder(ReleaseActivity release) {
        // Each tab fragment is tagged with its button's id as a string; the emoji and picture tabs
        // are found the same way.
        return (RecordFragment) release.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.iv_audio));
    }

    /** Picks a topic in the topic screen by typing it and confirming, as the post screen's topic box opens it. */
    static void pickTopic(ReleaseActivity release, String name) {
        release.findViewById(R.id.cb_topic).performClick();
        // The topic screen is opened for a result. The test builds it from that intent and passes
        // its result back by hand, since the two screens run under separate controllers.
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, pick).setup().get();
        ((EditText) topics.findViewById(R.id.et_search)).setText(name);
        // The search button confirms the typed name as the topic, and the topic screen finishes,
        // which the next line waits for.
        topics.findViewById(R.id.ivSearch).performClick();
        waitUntil(topics::isFinishing);
        shadowOf(release).receiveResult(pick, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
    }

    static void publish(ReleaseActivity release) {
        release.findViewById(R.id.btn_publish).performClick();
        // Publishing succeeds only when the success toast shows; closed() then checks that the
        // screen finished itself.
        waitUntil(() -> "发布动态成功！".equals(ShadowToast.getTextOfLatestToast()));
        closed(release);
    }

    /** The newest post of the home feed of a reader of the other sex, and the newest post under the topic. */
    static HomeBean[] newestInFeedAndTopic(String topic) {
        // The feed is read as the reader, and the author is signed back in afterwards so the
        // remaining steps of the test act as the author.
        signIn(reader, "13900001402");
        HomeBean inFeed = RemoteRepository.getInstance().getFilteredHomeList(reader.userInfo.uId, 1, 15)
                .toBlocking().first().DataList.get(0);
        HomeBean inTopic = RemoteRepository.getInstance().getTopicHomeList(reader.userInfo.uId, topic, 0, 0, 1, 15)
                .toBlocking().first().DataList.get(0);
        signIn(author, "13900001401");
        // The first entry of both lists must be the same post, which ties the checks below to one
        // post.
        assertEquals(inFeed.dynamicInfoId, inTopic.dynamicInfoId);
        return new HomeBean[]{inFeed, inTopic};
    }

    static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream even if the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void photosEmojiAndTopicPublishToFeedAndTopic() throws Exception {
        ReleaseActivity release = openRelease(null);
        type(release, "周末去爬山");
        release.findViewById(R.id.iv_emoji).performClick();
        waitUntil(() -> true);
        GridView emojis = release.findViewById(ViewIds.emojiGrid);
        // Emoji cells 0 and 1 are pressed, then the last cell. The text keeps only one emoji, so
        // that last cell, the grid's one extra cell beyond the labels, removes the previous emoji.
        emojis.performItemClick(emojis, 0, 0);
        emojis.performItemClick(emojis, 1, 1);
        emojis.performItemClick(emojis, emojis.getCount() - 1, emojis.getCount() - 1);
        assertEquals("周末去爬山[大笑]", ((EditText) release.findViewById(R.id.edt_content)).getText().toString());

        release.findViewById(R.id.iv_picture).performClick();
        RecyclerView gallery = release.findViewById(R.id.rv_img);
        // Once a photo is picked, switching to voice is refused with a toast, because a post
        // carries photos or a voice clip, not both.
        tap(gallery, 1);
        release.findViewById(R.id.iv_audio).performClick();
        assertEquals("图片和语音只能选择一种", ShadowToast.getTextOfLatestToast());
        tap(gallery, 2);
        // The two picked photos show as two thumbnails on the post screen.
        assertEquals(2, ((RecyclerView) release.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        pickTopic(release, "爬山");
        assertEquals("#爬山", ((TextView) release.findViewById(R.id.tv_topic)).getText().toString());
        publish(release);

        // The same checks run on the feed copy and the topic copy. dataType is 1 for a photo post
        // here, 2 for a voice post and 0 for text only.
        for (HomeBean post : newestInFeedAndTopic("爬山")) {
            assertEquals("周末去爬山[大笑]", post.content);
            assertEquals("#爬山", post.topicTitle);
            assertEquals("1", post.dataType);
            assertEquals(2, post.attacheFileUrlList.length);
            assertTrue(download(post.attacheFileUrlList[1]).length > 0);
        }
    }

    @Test
    public void emojiTabWhoseViewIsRebuiltGetsItsPresenterBack() {
        ReleaseActivity release = openRelease(null);
        release.findViewById(R.id.iv_emoji).performClick();
        waitUntil(() -> true);
        FragmentManager fm = release.getSupportFragmentManager();
        EmojiFragment emoji = (EmojiFragment) fm.findFragmentByTag(String.valueOf(R.id.iv_emoji));
        // Detaching and reattaching the fragment tears down its view and builds a new one; the
        // presenter must be attached to that new view.
        fm.beginTransaction().detach(emoji).commitNow();
        fm.beginTransaction().attach(emoji).commitNow();
        waitUntil(() -> true);
        assertTrue(((BasePresenter<?>) emoji.presenter).isViewAttached());
    }

    @Test
    public void emojiGridIsBackAfterTheScreenIsRecreated() {
        // The controller is taken out of opened while the screen is recreated, and the new
        // activity goes back in so @After destroys it.
        ActivityController<?> screen = opened.remove(openRelease(null));
        ((Activity) screen.get()).findViewById(R.id.iv_emoji).performClick();
        waitUntil(() -> true);
        screen.recreate();
        opened.put((Activity) screen.get(), screen);
        waitUntil(() -> true);
        ((Activity) screen.get()).findViewById(R.id.iv_emoji).performClick();
        waitUntil(() -> true);
        GridView emojis = ((Activity) screen.get()).findViewById(ViewIds.emojiGrid);
        // The grid holds one cell for each emoji label plus one extra.
        assertEquals(EmojiTable.emojiLabels.length + 1, emojis.getCount());
    }

    @Test
    public void voiceClipWithPlaceAndAnonymityPublishesToFeedAndTopic() throws Exception {
        // The topic is passed in already carrying its # and must show up as the post's topicTitle.
        ReleaseActivity release = openRelease("#夜跑");
        type(release, "今晚的风");
        release.findViewById(R.id.iv_audio).performClick();
        waitUntil(() -> true);
        record(release, 1);
        // A one-second hold shows as 1" in the length label.
        assertEquals("1\"", ((TextView) release.findViewById(R.id.mTvTimeLengh)).getText().toString());

        // Robolectric's MediaPlayer only plays sources that have media info added. Each clip gets
        // 3000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(release.voicePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        String feedClip = File.createTempFile("feed", ".amr").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(feedClip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPlayer.getInstance().play(feedClip); // a clip the feed started still plays
        // Tapping the voice button while a feed clip plays switches the shared player to the take,
        // and the second tap stops it.
        release.findViewById(R.id.mIvVoice).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(release.voicePath), shadowOf(AudioPlayer.getInstance().player).getDataSource());
        release.findViewById(R.id.mIvVoice).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());

        // Deleting the take clears voicePath and hides the voice row, so a two-second take can be
        // recorded in its place.
        release.findViewById(R.id.mTvDeleteVoice).performClick();
        assertEquals("", release.voicePath);
        assertEquals(View.GONE, release.findViewById(R.id.mRlVoiceLayout).getVisibility());
        record(release, 2);
        // The path is kept so the uploaded bytes can be compared with this file after publishing.
        String clip = release.voicePath;
        release.findViewById(R.id.iv_picture).performClick();
        assertEquals("图片和语音只能选择一种", ShadowToast.getTextOfLatestToast());
        // The location box must already hold the resolved place before publishing; the post's
        // address is later checked for its district.
        assertEquals("北京市-北京市-东城区", ((TextView) release.findViewById(R.id.txt_location)).getText().toString());
        release.findViewById(R.id.cb_isShowLoc).performClick();
        release.findViewById(R.id.cb_private).performClick();
        publish(release);

        for (HomeBean post : newestInFeedAndTopic("夜跑")) {
            assertEquals("今晚的风", post.content);
            assertEquals("#夜跑", post.topicTitle);
            assertEquals("2", post.dataType);
            assertTrue(post.isAnonymous);
            assertTrue(post.address.contains("东城区"));
            // The upload must carry exactly the bytes press wrote into the take's file.
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(clip)), download(post.attacheFileUrlList[0])));
        }
    }

    @Test
    public void emptyAndBannedPostsAreRefused() throws Exception {
        ReleaseActivity release = openRelease(null);
        // With nothing typed, publishing only shows a toast and the screen stays open.
        release.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入发布动态内容", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());

        type(release, "低价出售枪支");
        release.findViewById(R.id.btn_publish).performClick();
        // Banned wording closes the screen with a failure toast, and the backend then holds no
        // posts at all.
        waitUntil(() -> "内容违规，发布失败".equals(ShadowToast.getTextOfLatestToast()));
        closed(release);
        assertEquals(0, stored("posts").getAsJsonObject().size());
    }

    @Test
    public void failedAttemptsCloseTheSpinnerAndLeaveNoPhotoBehind() throws Exception {
        ReleaseActivity release = openRelease(null);
        type(release, "只有文字");
        RecyclerView gallery = release.findViewById(R.id.rv_img);
        // the picked photo is gone from the device before publishing
        tap(gallery, 2);
        // The file behind the only picked photo is deleted, so publishing fails with a toast and
        // the progress dialog must close.
        new File(release.picPaths.get(0)).delete();
        release.findViewById(R.id.btn_publish).performClick();
        waitUntil(() -> "发布失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(release.releasePresenter.dialog.isShowing());

        // Position 2 is tapped again to drop it and position 1 is picked instead, before the
        // backend is made unreachable.
        tap(gallery, 2);
        tap(gallery, 1);
        reachable(false);
        release.findViewById(R.id.btn_publish).performClick();
        // The unreachable backend must still close the progress dialog.
        waitUntil(() -> !release.releasePresenter.dialog.isShowing());
        reachable(true);
        // Tapping position 1 again drops the last photo, so the post that succeeds is text only,
        // with dataType 0.
        tap(gallery, 1);
        publish(release);
        HomeBean post = RemoteRepository.getInstance().getHomeListPage(author.userInfo.uId, 1, 1).toBlocking().first().DataList.get(0);
        assertEquals("只有文字", post.content);
        assertEquals("0", post.dataType);
    }

    @Test
    public void deselectingAtThePhotoLimitFreesAPlace() throws Exception {
        ReleaseActivity release = openRelease(null);
        RecyclerView gallery = release.findViewById(R.id.rv_img);
        // Four taps fill the limit of four photos, and the fifth is refused with a toast.
        for (int position = 1; position <= 5; position++) {
            tap(gallery, position);
        }
        assertEquals("你最多只能选择4张相片", ShadowToast.getTextOfLatestToast());
        // Dropping position 2 frees a place, so position 5 is accepted; the first picture stays
        // picked throughout.
        tap(gallery, 2);
        tap(gallery, 5);
        assertEquals(4, release.picPaths.size());
        assertTrue(release.picPaths.contains(Gallery.pictures.get(0)));
    }

    @Test
    public void takeReachingTwoMinutesIsKept() throws Exception {
        ReleaseActivity voice = openRelease(null);
        voice.findViewById(R.id.iv_audio).performClick();
        waitUntil(() -> true);
        press(voice);
        // The take's timer reads the wall clock: its start is moved two minutes back rather than waited for.
        recorder(voice).startTime -= 120_000;
        // One second of looper time lets the take's timer tick, and that tick sees two minutes
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("时间过长", ShadowToast.getTextOfLatestToast());
        assertEquals("120\"", ((TextView) voice.findViewById(R.id.mTvTimeLengh)).getText().toString());
        // A take stopped at the limit shows 120" and keeps its file, so it can still be posted.
        assertFalse(voice.voicePath.isEmpty());
    }

    @Test
    public void pressAfterATimedOutTakeStopsOnRelease() throws Exception {
        ReleaseActivity voice = openRelease(null);
        voice.findViewById(R.id.iv_audio).performClick();
        waitUntil(() -> true);
        long down = press(voice);
        recorder(voice).startTime -= 120_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger that started the timed-out take lifts first; record(voice, 0) then presses
        // and releases at once.
        voice.findViewById(R.id.iv_record).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 200, 0));
        record(voice, 0);
        assertEquals("录音时间太短，长按开始录音", ShadowToast.getTextOfLatestToast());
        // A take that is too short is refused with a toast, and the recorder is set back to null.
        assertNull(recorder(voice).recorder);
    }

    @Test
    public void warningTimerAfterAPublishLeavesTheClosingScreenAlone() throws Exception {
        ReleaseActivity release = openRelease(null);
        // Publishing while empty shows the warning and starts the warning timer.
        release.findViewById(R.id.btn_publish).performClick(); // empty: the warning timer starts
        type(release, "早安");
        release.findViewById(R.id.btn_publish).performClick();
        waitUntil(() -> "发布动态成功！".equals(ShadowToast.getTextOfLatestToast()));
        release.countdown = 0; // its next tick sends the message
        // A real sleep gives that timer's next tick time to run after the successful publish; the
        // screen must still close as usual.
        Thread.sleep(1500);
        waitUntil(() -> true);
        closed(release);
    }

    @Test
    public void galleryAndRecorderViewsAreMadeAgainAndALateScanIsDropped() throws Exception {
        ReleaseActivity release = openRelease(null);
        release.findViewById(R.id.iv_picture).performClick();
        release.findViewById(R.id.iv_audio).performClick();
        // photoAdapter is static and is filled by the scan started from the picture tab, which
        // finds the five gallery pictures.
        waitUntil(() -> PhotoFragment.photoAdapter.getData().size() == 5);
        FragmentManager fragments = release.getSupportFragmentManager();
        PhotoFragment photos = (PhotoFragment) fragments.findFragmentByTag(String.valueOf(R.id.iv_picture));
        for (Fragment tab : Arrays.asList(photos, recorder(release))) {
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        // Both tabs must be registered with EventBus again after their views are rebuilt.
        assertTrue(EventBus.getDefault().isRegistered(photos) && EventBus.getDefault().isRegistered(recorder(release)));
        waitUntil(() -> PhotoFragment.photoAdapter.getData().size() == 5);
        // The screen is finished and destroyed before the late scan message arrives; the test
        // passes if handling that message throws nothing.
        release.finish();
        closed(release);
        photos.handler.sendEmptyMessage(272); // the scan's message, arriving after the screen is gone
        waitUntil(() -> true);
    }

    @Test
    public void microphoneAllowedOnTheSettingsPageLetsRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ReleaseActivity voice = openRelease(null);
        voice.findViewById(R.id.iv_audio).performClick();
        waitUntil(() -> true);
        ShadowActivity.PermissionsRequest asked = shadowOf(voice).getLastRequestedPermission();
        // The denied result leads to a dialog whose positive button sends the user to a settings
        // page.
        voice.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitUntil(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        ShadowActivity.IntentForResult settings = shadowOf(voice).getNextStartedActivityForResult();
        // Earlier for-result starts are skipped until the one with request code 1025, the start
        // this flow takes to settings.
        while (settings.requestCode != 1025) {
            settings = shadowOf(voice).getNextStartedActivityForResult();
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted before the settings page returns canceled, so the screen has
        // to check the permission again rather than rely on the result code.
        shadowOf(voice).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> true);

        // After returning from settings, a one-second take records and sets voicePath.
        record(voice, 1);
        assertFalse(voice.voicePath.isEmpty());
    }
}
