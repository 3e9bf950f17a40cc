/*
 * Reads device display and identity facts: the status bar height, the navigation bar's height and
 * presence, the IMEI, and Build fields. Measurements fall back to fixed values (-1, 0, true or "")
 * instead of throwing. The status bar height comes from the platform's internal resource class
 * through reflection. The navigation bar height comes from a resource looked up by name in the
 * android package.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.welnovel.deer.AppContext;

public class DeviceUtils {

    /**
     * 获取 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = -1;
        try {
            // The internal dimen class holds the resource id as a static field. Reading it gives
            // an id, and getDimensionPixelSize turns that id into pixels. Any reflection or lookup
            // failure leaves the value at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取 虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        //获取是否存在NavigationBar
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when there is no such resource, and the height then stays 0. The
        // lookup uses the passed context, but the pixel value is read through the application
        // context.
        if (id > 0) {
            result = AppContext.getContext().getResources().getDimensionPixelSize(id);
        }
        return result;
    }


    /**
     * 判断是否有 虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = true;
        int SDK_INT = Build.VERSION.SDK_INT;
        // On API 17 and above, the bar counts as present when the full physical display is larger
        // than the area given to apps in either direction. For example, a real height of 1920
        // against 1794 usable means true. Devices below API 14 keep the default of true.
        if (SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else if (SDK_INT >= 14) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // On API 14 to 16, a device that has neither a hardware menu key nor a hardware back
            // key is taken to show on-screen keys.
            hasNavigationBar = !hasMenuKey && !hasBackKey;
        }
        return hasNavigationBar;
    }

    /**
     * 设备 IMEI；没有读取电话状态的权限或设备不提供时为空串
     */
    public static String getImei(Context context) {
        // Any exception, such as a SecurityException when the phone-state permission is missing,
        // returns "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** 品牌 */
    public static String getBrand() {
        return Build.BRAND;
    }

    /** 厂商 */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** 型号 */
    public static String getModel() {
        return Build.MODEL;
    }

    /** 系统名称 */
    public static String getSysName() {
        return "Android";
    }

    /** 系统版本号 */
    public static String getSysCode() {
        return Build.VERSION.RELEASE;
    }

    /** 客户端平台 */
    public static String getPlatform(Context context) {
        return "android";
    }
}
