/*
 * Reads every activity declared for the app's package from the package manager and builds each
 * through full setup while a user is signed in. Every intent carries the same extras, a blank
 * registration info, the user id, an empty message detail and a topic, so screens that read them
 * find values. Failures are collected instead of thrown, so a single run lists each failing
 * activity with its cause chain and first eight stack frames.
 */
package com.welnovel.deer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every activity of the manifest opens with its layout and every view its code looks up. */
public class ManifestActivitiesTest extends BackendTestSupport {

    @Test
    public void eachActivityOpens() throws Exception {
        UserInfo user = registerUser("13900000011", "小明", "0");
        signIn(user, "13900000011");
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.welnovel.deer", PackageManager.GET_ACTIVITIES);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo activityInfo : info.activities) {
            try {
                Intent intent = new Intent().setClassName(activityInfo.packageName, activityInfo.name)
                        .putExtra("user_regInfo", new UserRegInfo())
                        .putExtra("user_id", user.userInfo.uId)
                        .putExtra("send_info", new MessageDetail())
                        .putExtra("select_topic", "#周末");
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityInfo.name);
                Robolectric.buildActivity(type, intent).setup();
            } catch (Throwable e) {
                StringBuilder trace = new StringBuilder(activityInfo.name + ": " + e);
                for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) trace.append("\n   caused by ").append(cause);
                StackTraceElement[] st = e.getStackTrace();
                // At most eight frames per failure keep the joined message readable; Math.min
                // covers shorter traces.
                for (int i = 0; i < Math.min(8, st.length); i++) trace.append("\n      at ").append(st[i]);
                failures.add(trace.toString());
            }
        }
        // The message joins every failure, so a non-zero count shows all of them at once.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
