/*
 * Keeps the last chosen filter in a private SharedPreferences file. saveFilter writes all ten
 * values at once, and one static getter per value reads it back, with a fixed default when nothing
 * was saved. All access goes through getPreferences, which opens the file on first use.
 */
package app.filter;

import android.content.SharedPreferences;

import com.welnovel.deer.AppContext;

public class FilterPreferences {

    private static SharedPreferences preferences = null;

    /**
     * Opens the deer-filter-option file on the first call and reuses the cached instance after
     * that; AppContext's context must be available by then.
     */
    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppContext.getContext().getSharedPreferences("deer-filter-option", android.content.Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void saveFilter(
            String gender,
            int minAge,
            int maxAge,
            String constellationName,
            String dataType,
            String provinceValue,
            String cityValue,
            long industryCode,
            long professionCode,
            String tagName) {
        // All ten values go through one editor and one apply, so they land together; apply updates
        // memory at once and writes the file in the background.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("select_gender", gender);
        editor.putInt("select_minAge", minAge);
        editor.putInt("select_maxAge", maxAge);
        editor.putString("select_constellation", constellationName);
        editor.putString("select_dataType", dataType);
        editor.putString("select_provinceList", provinceValue);
        editor.putString("select_cityList", cityValue);
        editor.putLong("select_industry", industryCode);
        editor.putLong("select_profession", professionCode);
        editor.putString("select_tags", tagName);
        editor.apply();
    }

    public static String getGender() {
        // Unset string filters, such as gender here, read back as an empty string.
        return getPreferences().getString("select_gender", "");
    }

    public static int getMinAge() {
        // Until a filter is saved, the age range defaults to 16 through 35.
        return getPreferences().getInt("select_minAge", 16);
    }

    public static int getMaxAge() {
        return getPreferences().getInt("select_maxAge", 35);
    }

    public static String getConstellation() {
        return getPreferences().getString("select_constellation", "");
    }

    public static String getDataType() {
        // dataType defaults to the string 0, not to an empty string.
        return getPreferences().getString("select_dataType", "0");
    }

    public static String getProvinceList() {
        return getPreferences().getString("select_provinceList", "");
    }

    public static String getCityList() {
        return getPreferences().getString("select_cityList", "");
    }

    public static long getIndustry() {
        // Industry and profession codes default to -1 when never saved.
        return getPreferences().getLong("select_industry", -1);
    }

    public static long getProfession() {
        return getPreferences().getLong("select_profession", -1);
    }

    public static String getTags() {
        return getPreferences().getString("select_tags", "");
    }

}
