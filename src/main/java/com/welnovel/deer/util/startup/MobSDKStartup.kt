/*
 * Startup task that runs after MMKVStartup and reports a granted privacy policy to MobSDK, but
 * only when the stored "agreement" flag is true.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import app.util.KvStore
import app.launch.Startup
import app.launch.task.StartupTask
import com.mob.MobSDK

class MobSDKStartup : StartupTask<String>() {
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
        if (KvStore.getBoolean("agreement")) {
            // The null second argument means no callback receives the result.
            MobSDK.submitPolicyGrantResult(true, null)
        }
        return MobSDKStartup::class.java.simpleName
    }
}
