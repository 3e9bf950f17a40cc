/*
 * Stand-in for Amap's location listener (the device's position; see AMapLocationClient).
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
