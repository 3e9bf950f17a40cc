/*
 * Sets up Umeng with the channel from ChannelHelper. It does a full init when the stored
 * "agreement" flag is true and a preInit otherwise, which is why it depends on MMKVStartup.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import com.welnovel.deer.AppContext
import app.util.ChannelHelper
import app.util.KvStore
import app.launch.Startup
import app.launch.task.StartupTask
import com.umeng.commonsdk.UMConfigure

class UmengStartup : StartupTask<String>() {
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
            // The full init uses the AppContext singleton rather than the passed context, a phone
            // device type and an empty push secret.
            UMConfigure.init(AppContext.getInstance(), "YOUR_UMENG_APPKEY",
                ChannelHelper.getChannel(context),
                UMConfigure.DEVICE_TYPE_PHONE,
                "")
        } else {
            // preInit only registers the app key and channel, leaving the full init for a later
            // run with agreement.
            UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", ChannelHelper.getChannel(context));
        }
        // This returns canonicalName, the fully qualified name, where the other startup tasks
        // return simpleName.
        return UmengStartup::class.java.canonicalName
    }
}
