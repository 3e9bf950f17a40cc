/*
 * Formats counts into short display strings, tells whether text would run very long on screen, and
 * checks phone number format. The width check measures text with a 16dp Paint against the screen
 * width from AppContext minus a 74dp margin.
 */
package app.util;

import android.graphics.Paint;

import com.welnovel.deer.AppContext;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

    //基本通用正则
    static {
        Pattern.compile(
                "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * 判断文字宽度是否超过可用宽度的六倍
     */
    public static boolean isTextOverflowing(String text) {
        // Returns true when the measured width is more than six times the available width. For
        // example, with 858 px available, text wider than 5148 px counts as overflowing.
        Paint p = new Paint();
        p.setTextSize(DensityUtil.dp2px(AppContext.getContext(), 16));
        float measureText = p.measureText(text);
        float abs = Math.abs(AppContext.screenWidth - DensityUtil.dp2px(AppContext.getContext(), 74));
        return measureText / abs > 6;
    }

    /**
     * 格式化千以下为1  千以上保留整数  例如1.5w = 15
     */
    public static String formatThousands(double num) {
        // Rounds num/1000 to a whole number using DecimalFormat's half-even rounding, so 1500
        // gives "2" and 2500 also gives "2". Anything below 1000, including negatives, yields "1".
        if (num >= 1000) {
            DecimalFormat df = new DecimalFormat("0");
            String result = df.format((num / 1000));
            return "" + result;
        }
        return "1";
    }

    /**
     * 按亿、kw、w、k 格式化数量
     */
    public static String formatCount(long number) {
        // Thresholds are tested from largest down, so each number uses the biggest unit it reaches
        // and keeps one half-even decimal. Rounding happens after the unit is chosen, so 12345
        // gives "1.2w" and 999999 gives "100.0w". Values under 1000, including negatives, print
        // unchanged.
        if (number >= 100000000) {

            DecimalFormat df = new DecimalFormat("0.0");
            String result = df.format(((double) number / 100000000));
            return result + "亿";
        }
        if (number >= 1000000) {
            DecimalFormat df = new DecimalFormat("0.0");
            String result = df.format(((double) number / 1000000));
            return result + "kw";
        }
        if (number >= 10000) {
            DecimalFormat df = new DecimalFormat("0.0");
            String result = df.format(((double) number / 10000));
            return result + "w";
        }

        if (number >= 1000) {
            DecimalFormat df = new DecimalFormat("0.0");
            String result = df.format(((double) number / 1000));
            return result + "k";
        }
        return number + "";
    }

    /**
     * 手机号码格式校验
     */
    public static boolean isValidPhone(String mobiles) {
        // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits.
        // For example, 13800000000 passes and 12345678901 fails.
        String telRegex = "^1([345789])\\d{9}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

}
