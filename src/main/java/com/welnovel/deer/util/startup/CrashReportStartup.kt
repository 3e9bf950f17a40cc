/*
 * Starts Bugly crash reporting once the stored "agreement" flag is true, which is why it runs
 * after MMKVStartup. Reporting is limited to the main process.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import android.os.Process
import android.text.TextUtils
import app.util.KvStore
import app.launch.Startup
import app.launch.task.StartupTask
import com.tencent.bugly.crashreport.CrashReport

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * 初始化Bugly
 */
class CrashReportStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and returns null on any failure. The reader is
     * closed in every case.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends in NUL bytes, and NUL is below ' ', so the trim strips them along
                // with spaces.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    override fun create(context: Context): String {
        if (KvStore.getBoolean("agreement")) {
            val packageName = context.packageName
            val processName = getProcessName(Process.myPid())
            val strategy = CrashReport.UserStrategy(context)
            // Uploads happen only in the process whose name equals the package name, or when the
            // name could not be read.
            strategy.isUploadProcess = processName == null || processName == packageName
            // The false argument turns off Bugly's debug mode.
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        }
        return CrashReportStartup::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>>? {
        // Reads the "agreement" flag from the store, so MMKV must be ready first.
        return listOf(MMKVStartup::class.java)
    }
}
