/*
 * Tracks the app's live activities and whether the app sits in the foreground or the background,
 * through one shared instance created by init. The lifecycle callbacks push activities onto a
 * stack when they are created and pull them off when they are destroyed. Start and stop events
 * move a counter, and when it falls to zero while isAppRunning finds a task of this package, the
 * app is marked as backgrounded. exitApp uses the stack to finish every activity, then notifies
 * the analytics agent and kills the process.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class AppManager {

    @SuppressLint("StaticFieldLeak")
    private static AppManager instance;
    private Context appContext;
    /**
     * Number of activities started and not yet stopped; zero means none is visible.
     */
    private int startedCount = 0;
    /**
     * Starts false, so the first launch logs no foreground switch; only a return after a
     * background switch does.
     */
    private boolean inBackground = false;
    /**
     * Holds activities in creation order with the oldest at the bottom; the lifecycle callbacks
     * fill and empty it, and so does finishAllActivities.
     */
    private Stack<Activity> activities = new Stack<>();

    /**
     * Returns null until init has run; getCurrent returns the same field.
     */
    public static AppManager getInstance() {
        return instance;
    }

    public static AppManager getCurrent() {
        return instance;
    }

    /** 初始化单例并注册 Activity 生命周期回调 */
    public static AppManager init(Application application) {
        // Later calls keep the first instance and ignore the new Application, so this path
        // registers the lifecycle callbacks once.
        Objects.requireNonNull(application, "You cannot start a init on a null Application");
        if (instance == null) {
            instance = new AppManager(application);
        }
        return instance;
    }

    public AppManager(Application application) {
        appContext = application;
        application.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }

    private boolean addActivity(Activity activity) {
        return activity != null && activities.add(activity);
    }

    private boolean removeActivity(Activity activity) {
        return activity != null && activities.remove(activity);
    }

    private class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount ++;
            // A count going from 0 to 1 after a background switch is a return to the foreground.
            // For example, pressing Home with one screen open drops the count from 1 to 0 in
            // onActivityStopped, and reopening the app raises it to 1 here.
            if (startedCount == 1 && inBackground) {
               Log.e(AppManager.class.getSimpleName(), "onActivityStarted: 应用进入前台");
                inBackground = false;
                Log.e("监听","应用进入前台。。。。");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount --;
            // Moving between screens keeps the count above zero, because the next activity starts
            // before the previous one stops: A started (1), B started (2), A stopped (1).
            if (startedCount <= 0 && !inBackground && isAppRunning(activity)) {
                Log.e(AppManager.class.getSimpleName(), "onActivityStarted: 应用进入后");
                inBackground = true;
                Log.e("监听","应用进入后台。。。。");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppManager.getInstance().removeActivity(activity);
        }
    }

    public void exitApp() {
        try {
            // Activities are finished before the analytics call and the kill, because no code runs
            // after killProcess ends the process.
            finishAllActivities();
            MobclickAgent.onKillProcess(appContext);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            Log.e(AppManager.class.getSimpleName(), e.toString());
        }
    }

    public void finishAllActivities() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Removing the entry before finish() means the later onActivityDestroyed callback
            // finds nothing to remove, and the stack is never changed behind the iterator's back.
            iterator.remove();
            activity.finish();
        }
    }

    public boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks. It returns true when either the top or the base activity
        // has this app's package name. On newer Android this list only holds the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())
                    || info.baseActivity.getPackageName().equals(context.getPackageName())) {
                isAppRunning = true;
                Log.i("ActivityService isRun()", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        Log.i("ActivityService isRun()", "com.ad 程序   ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }
}
