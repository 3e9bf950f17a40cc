/*
 * Reads the UMENG_CHANNEL meta-data value from the app's own application info and returns it as
 * the channel string.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelHelper {
      /**
       * Returns an empty string when the package manager is null, the app has no meta-data, or the
       * lookup throws NameNotFoundException. Otherwise the value is appended to that empty string
       * as text.
       */
      fun getChannel(context:Context):String {
        var ret = ""
        val pm: PackageManager? = context.packageManager
        if (pm != null) {
            try {
                val appInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (appInfo?.metaData != null) {
                    ret += appInfo.metaData["UMENG_CHANNEL"]
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return ret
    }
}
