/*
 * Application subclass that, when created, stores itself in a static field and records the
 * display's pixel width and height before running the startup tasks. getInstance and getContext
 * return that object.
 */
package com.welnovel.deer;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import app.startup.StartupInitializer;

/**
 * The Application: keeps the one application context and the screen size, and runs the startup tasks.
 */
public class AppContext extends Application {

    private static AppContext instance;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Runs last, so the instance and screen size are already set when the startup tasks begin.
        StartupInitializer.INSTANCE.initStartup(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
