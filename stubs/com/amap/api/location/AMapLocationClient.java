/*
 * Stand-in for Amap's location client (the device's position). A fix is this device's position, read from the Java
 * system properties deer.location.lat / deer.location.lon (default 39.9087 / 116.3975) and, when the options ask for
 * an address, deer.location.province / .city / .district (default 北京市 / 北京市 / 东城区). Without a location
 * permission the fix carries error code 12. As with the SDK, no client can be made before updatePrivacyShow and
 * updatePrivacyAgree said yes. Fixes reach the listener on the thread that made the client.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {

    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler handler;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable report = this::report;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("the location privacy policy was not shown and agreed (updatePrivacyShow/updatePrivacyAgree)");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (!started) {
            return;
        }
        AMapLocationListener target = listener;
        if (target != null) {
            target.onLocationChanged(currentFix());
        }
        if (option.onceLocation) {
            started = false;
        } else {
            handler.postDelayed(report, Math.max(option.interval, 1000L));
        }
    }

    private AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("lbs");
        boolean permitted = granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!permitted) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            fix.setErrorInfo("缺少定位权限");
            return fix;
        }
        fix.setLatitude(Double.parseDouble(System.getProperty("deer.location.lat", "39.9087")));
        fix.setLongitude(Double.parseDouble(System.getProperty("deer.location.lon", "116.3975")));
        fix.setTime(System.currentTimeMillis());
        if (option.needAddress) {
            fix.setProvince(System.getProperty("deer.location.province", "北京市"));
            fix.setCity(System.getProperty("deer.location.city", "北京市"));
            fix.setDistrict(System.getProperty("deer.location.district", "东城区"));
        }
        return fix;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
