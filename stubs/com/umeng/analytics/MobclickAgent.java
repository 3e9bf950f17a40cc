/*
 * Stand-in for Umeng's page and session statistics (see UMConfigure): the calls are accepted and nothing
 * is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }
}
