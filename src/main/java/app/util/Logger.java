/*
 * Logs at info level under one shared tag while a shared switch is on; info only calls i.
 */
package app.util;

import android.util.Log;

/**
 * 日志工具：开关与全局 tag 由 Builder 设置
 */
public class Logger {

    private static boolean logSwitch = true;
    private static String globalTag = "Logger";

    public static void i(String msg) {
        if (logSwitch) {
            Log.i(globalTag, msg);
        }
    }

    public static void info(String msg) {
        i(msg);
    }

    /**
     * The setters write the static fields at once, which affects all later calls.
     */
    public static class Builder {

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }
    }
}
