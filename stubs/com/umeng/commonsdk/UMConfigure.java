/*
 * Stand-in for the Umeng analytics start (the served SDK's classes fail bytecode verification on this JVM):
 * the starts are accepted and nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
