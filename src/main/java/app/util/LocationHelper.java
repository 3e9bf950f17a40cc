/*
 * Wraps the AMap location client as a singleton that asks for a single high-accuracy fix with
 * address information. startLocation builds a fresh client, and its listener forwards each result
 * to whatever LocationCallback is set at that moment. The callback therefore has to be set before
 * a fix arrives. stopLocation clears the callback and destroys the client, so after a stop, a new
 * startLocation and setLocationCallback are needed.
 */
package app.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnovel.deer.AppContext;

public class LocationHelper {

    public AMapLocationClient client = null;

    public AMapLocationClientOption clientOption = null;

    public LocationCallback locationCallback;

    // 定位监听器
    public AMapLocationListener internalListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (locationCallback != null) {
                locationCallback.onLocated(aMapLocation);
            }
        }
    };

    public LocationHelper() {
    }

    public static class LocationHelperHolder {
        public static final LocationHelper instance = new LocationHelper();

        public static LocationHelper getInstance() {
            return instance;
        }
    }

    public static LocationHelper getInstance() {
        return LocationHelperHolder.getInstance();
    }

    /**
     * Every call creates a new client, and options are applied before the client starts. The
     * client uses the application context. Exceptions from construction or start are printed and
     * swallowed. The method returns this so calls can be chained.
     */
    public LocationHelper startLocation() {
        try {
            client = new AMapLocationClient(AppContext.getContext());
            client.setLocationListener(internalListener);
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setOnceLocation(true);
            clientOption.setInterval(1000L);
            clientOption.setNeedAddress(true);
            clientOption.setMockEnable(true);
            client.setLocationOption(clientOption);
            clientOption.setLocationCacheEnable(true);
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

        return this;
    }

    /**
     * Clears the callback before destroying the client, and drops the destroyed client so a later
     * resumeLocation does not restart it.
     */
    public void stopLocation() {
        if (client != null) {
            locationCallback = null;
            client.onDestroy();
            client = null;
        }
    }

    /**
     * Does nothing when no client exists, for example before startLocation or after stopLocation.
     */
    public LocationHelper resumeLocation() {
        if (client == null) {
            return this;
        }
        client.startLocation();
        return this;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public interface LocationCallback {
        void onLocated(AMapLocation aMapLocation);
    }
}
