/*
 * Initializes MMKV with both thread flags true, because the consent-checking tasks depend on it
 * before they read KvStore.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import app.launch.task.StartupTask
import com.tencent.mmkv.MMKV

class MMKVStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        // MMKV初始化
        MMKV.initialize(context)
        return MMKVStartup::class.java.simpleName
    }
}
