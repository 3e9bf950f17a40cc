/*
 * Sets JPush debug mode off on every start, and initializes push only after the stored "agreement"
 * flag is set, which is why it depends on MMKVStartup.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import app.util.KvStore
import app.launch.Startup
import app.launch.task.StartupTask
import cn.jpush.android.api.JPushInterface

class JPushStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out Startup<*>>>? {
        // Reads the "agreement" flag from the store, so MMKV must be ready first.
        return listOf(MMKVStartup::class.java)
    }

    override fun create(context: Context): String {
        // 极光推送
        JPushInterface.setDebugMode(false)
        if (KvStore.getBoolean("agreement")) {
            JPushInterface.init(context)
        }
        return JPushStartup::class.java.simpleName
    }
}
