/*
 * Turns a month from 1 to 12 and a day into one index shared by the name and icon tables, so both
 * lookups always agree.
 */
package app.util;

import com.welnovel.deer.R;

/**
 * 由生日（月、日，月份从 1 开始）得到星座名称和星座图标
 */
public class ConstellationUtils {

    /** 各月中星座交替的日期：该日及以后属于下一个星座 */
    private static final int[] EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 从摩羯座开始，第 i 项是 i+1 月交替日之前的星座 */
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    /**
     * Same order as NAMES, entry for entry, since both tables are read with the same index.
     */
    private static final int[] ICONS = {R.drawable.icon_constellation_capricorn, R.drawable.icon_constellation_aquarius,
            R.drawable.icon_constellation_pisces, R.drawable.icon_constellation_aries,
            R.drawable.icon_constellation_taurus, R.drawable.icon_constellation_gemini,
            R.drawable.icon_constellation_cancer, R.drawable.icon_constellation_leo,
            R.drawable.icon_constellation_virgo, R.drawable.icon_constellation_libra,
            R.drawable.icon_constellation_scorpio, R.drawable.icon_constellation_sagittarius};

    /**
     * Example: March 25 checks EDGE_DAYS[2] = 21; 25 is not below 21, so the index is 3, while
     * January 10 is below 20 and stays at 0. A month outside 1 to 12 throws
     * ArrayIndexOutOfBoundsException, and the day is not range-checked.
     */
    private static int indexOf(int month, int day) {
        // 交替日之前属于本月起始的星座，之后属于下一个；12 月下旬回到摩羯座
        int index = day < EDGE_DAYS[month - 1] ? month - 1 : month;
        // Only December can reach 12: December 25 is not below 22, which gives 12, and the modulo
        // turns that into 0.
        return index % 12;
    }

    public static String getConstellationName(int month, int day) {
        return NAMES[indexOf(month, day)];
    }

    public static int getConstellationIcon(int month, int day) {
        return ICONS[indexOf(month, day)];
    }
}
