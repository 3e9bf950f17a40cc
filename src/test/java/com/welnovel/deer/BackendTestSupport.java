package com.welnovel.deer;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.data.remote.RemoteRepository;
import app.net.api.ApiClient;
import app.prefs.AppPrefs;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, started once per test JVM on a free
 * loopback port; the app's address settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestSupport {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("deer.api.url", server.url());
            System.setProperty("deer.page.url", server.url());
            System.setProperty("deer.ip.url", server.url() + "cityjson");
        }
    }

    /** Takes the backend away from the app, as when the phone has no connection, or gives it back. */
    public static void reachable(boolean reachable) {
        System.setProperty("deer.api.url", reachable ? server.url() : "http://127.0.0.1:1/");
        ApiClient.apiService = null;
    }

    @After
    public void backendBack() {
        if (!server.url().equals(System.getProperty("deer.api.url"))) {
            reachable(true);
        }
    }

    /** Runs the main looper until the condition holds: the app's answers arrive from io threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture file, as the gallery or camera would give. */
    public static String pictureFile(String name, int color) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Another user, registered through the app's repository as the registration screens do. */
    public static UserInfo registerUser(String phone, String nickname, String gender) throws IOException {
        UserRegInfo info = new UserRegInfo();
        info.phoneNum = phone;
        info.nickname = nickname;
        info.gender = gender;
        info.year = "1995";
        info.month = "6";
        info.day = "15";
        info.constellation = "双子座";
        info.province = "广东省";
        info.city = "深圳市";
        info.weNum = "wx" + phone;
        return RemoteRepository.getInstance()
                .registerUserWithFiles(info, Collections.singletonList(pictureFile("avatar", 0xff3366cc)))
                .toBlocking().first();
    }

    /** What the backend replacement holds under a Store field (e.g. "feedback", "reports"), where no endpoint reads it back. */
    public static JsonElement stored(String field) throws ReflectiveOperationException {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field value = store.getType().getDeclaredField(field);
        value.setAccessible(true);
        Object holder = store.get(server);
        synchronized (holder) {
            return new Gson().toJsonTree(value.get(holder));
        }
    }

    /** Shows a tab fragment alone in a plain activity, as the home screen would show it. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** A post of the user (text, with a topic and pictures when given), published as the release screen does; returns its id. */
    public static long publish(UserInfo author, String content, String topic, String... pictures) {
        UserRegInfo post = new UserRegInfo();
        post.content = content;
        post.attacheInfoDataType = pictures.length > 0 ? "1" : "0";
        if (topic != null) {
            post.isTopic = "1";
            post.topicTitle = topic;
        }
        RemoteRepository.getInstance().publishReleaseWithFiles(author.userInfo.uId, post, java.util.Arrays.asList(pictures))
                .toBlocking().first();
        return RemoteRepository.getInstance().getHomeListPage(author.userInfo.uId, 1, 1).toBlocking().first().DataList.get(0).dynamicInfoId;
    }

    /** Stores the user as the signed-in one, as the sign-in screen does. */
    public static void signIn(UserInfo user, String phone) {
        AppPrefs.setUserId(user.userInfo.uId);
        AppPrefs.setUserPhone(phone);
        AppPrefs.setUserNickname(user.userInfo.nickname);
        AppPrefs.setUserSex(user.userInfo.gender);
    }
}
