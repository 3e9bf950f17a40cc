/*
 * Decides whether a Context still belongs to a usable Activity, so callers can skip work once the
 * screen is going away. A context that neither is nor directly wraps an Activity counts as alive.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * Only one ContextWrapper level is unwrapped: an Activity found directly as the base context
     * is checked, and anything else leaves the default true.
     */
    public static boolean isAlive(Context context) {
        boolean isAlive = true;
        if (context instanceof Activity) {
            isAlive = !isActivityFinished((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                isAlive = !isActivityFinished(activity);
            }
        }
        return isAlive;
    }

    /**
     * Activity 是否销毁
     */
    public static boolean isActivityFinished(Activity activity) {
        return (activity == null) || activity.isFinishing()
                || activity.isDestroyed();
    }
}
