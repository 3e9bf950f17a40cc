/*
 * Startup task with no dependencies that hands the application to AppManager.init and returns its
 * class simple name.
 */
package com.welnovel.deer.util.startup

import android.app.Application
import android.content.Context
import app.AppManager
import app.launch.Startup
import app.launch.task.StartupTask

class AppManagerStartup : StartupTask<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        // The cast throws ClassCastException unless the context passed in is the Application.
        AppManager.init(context as Application)
        return AppManagerStartup::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>>? {
        return null
    }
}
