/*
 * Stand-in for the JPush push service (its Android client is not served): no pushes arrive. It gives the
 * device a registration id once initialised, keeps the alias, and keeps the stopped/resumed state across
 * restarts, as the service would.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences store = store(context);
        if (!store.contains("registrationId")) {
            store.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** "" until init has run, as with the service. */
    public static String getRegistrationID(Context context) {
        return store(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        store(context).edit().putString("alias", alias).apply();
    }

    public static boolean isPushStopped(Context context) {
        return store(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        store(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        store(context).edit().putBoolean("stopped", false).apply();
    }
}
