/*
 * Small date helpers on the default Calendar: splitting a dash-separated string into three
 * integers, formatting today's date, and reading the current year.
 */
package app.ui.datepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtils {

    /**
     * Splits on "-" and parses the first three parts, so "7-08-9" gives [7, 8, 9]. Extra parts are
     * ignored, fewer than three throw ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public static List<Integer> parseDate(String temp) {
        String[] date = temp.split("-");

        List<Integer> result = new ArrayList<>();
        result.add(Integer.parseInt(date[0]));
        result.add(Integer.parseInt(date[1]));
        result.add(Integer.parseInt(date[2]));
        return result;
    }

    /**
     * 获取当日的日期信息
     *
     * @return yyyy-MM-d 当日的日期（月补0，日不补0）
     */
    public static String getToday() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH) + 1;
        //月份补0
        String mstr = month > 9 ? month + "" : "0" + month;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + mstr + "-" + day;
    }


    /**
     * 获取当前日期年
     *
     * @return 年
     */
    public static int getCurrentYear() {
        Calendar ca = Calendar.getInstance();
        return ca.get(Calendar.YEAR);
    }
}
