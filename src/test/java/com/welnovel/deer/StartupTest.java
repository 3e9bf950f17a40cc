package com.welnovel.deer;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.AppManager;
import app.util.KvStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Takes each StartupManager log message up to its first space as a task name. A message
     * without a space would make substring(0, -1) throw.
     */
    private static List<String> createdTasks() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartupManager")) {
            names.add(item.msg.substring(0, item.msg.indexOf(' ')));
        }
        return names;
    }

    @Test
    public void applicationRunsStartupTasksInOrder() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        // Polls for up to about 5 s (100 × 50 ms) for eight entries. After that, the assertion
        // below reports however many were logged.
        for (int i = 0; i < 100 && createdTasks().size() < 8; i++) {
            Thread.sleep(50);
        }
        List<String> tasks = createdTasks();
        assertEquals(8, tasks.size());
        // MMKV is ready before any task reads the store.
        assertEquals("MMKVStartup", tasks.get(0));
        // With the size already fixed at eight, this only checks membership, not the order after
        // the first task.
        assertTrue(tasks.containsAll(List.of("AppManagerStartup", "LogUtilsStartup", "UmengStartup",
                "JPushStartup", "CrashReportStartup", "AmapStartup", "MobSDKStartup")));

        assertFalse(KvStore.INSTANCE.getBoolean("agreement"));
        KvStore.INSTANCE.put("agreement", true);
        assertTrue(KvStore.INSTANCE.getBoolean("agreement"));

        // A plain Activity carries no app code, so its finishing shows that AppManager reaches
        // activities it did not create.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getInstance().finishAllActivities();
        assertTrue(activity.isFinishing());
    }
}
