/*
 * Startup task that runs after MMKVStartup and, only when the stored "agreement" flag is true,
 * reports to the AMap location client that the privacy notice was shown and agreed to. It returns
 * its class simple name.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import app.util.KvStore
import app.launch.Startup
import app.launch.task.StartupTask
import com.amap.api.location.AMapLocationClient

class AmapStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        // Both thread flags are false here, unlike MMKVStartup, which returns true for both.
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
        // 高德地图
        if (KvStore.getBoolean("agreement")) {
            AMapLocationClient.updatePrivacyShow(context, true, true)
            // Without the stored agreement neither privacy call is made, so the AMap client is
            // never told consent was given.
            AMapLocationClient.updatePrivacyAgree(context, true)
        }
        return AmapStartup::class.java.simpleName
    }
}
