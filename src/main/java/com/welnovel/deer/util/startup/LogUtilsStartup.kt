/*
 * Startup task with no dependencies that builds a Logger.Builder with logging off and the global
 * tag "OSX", then returns its class simple name.
 */
package com.welnovel.deer.util.startup

import android.content.Context
import app.util.Logger
import app.launch.Startup
import app.launch.task.StartupTask

class LogUtilsStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        // 实例化logger
        val builder = Logger.Builder()
        builder.setLogSwitch(false)
        builder.setGlobalTag("OSX")
        return LogUtilsStartup::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>>? {
        return null
    }
}
