/*
 * Converts dp to pixels at the display density; dip2px and dpToPx only delegate to dp2px.
 */
package app.util;

import android.content.Context;

/**
 * dp 与 px 的换算。三个名字是同一个换算，调用处各用其一。
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the value: 10dp at density 2.75 gives 27.5, then 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }
}
