/*
 * Static accessors that tie each setting to a fixed KvStore key. Text values pass through get and
 * set, which turn null into an empty string in both directions. The user id is stored as decimal
 * text and parsed on reading, and the auto-message flag is stored as a boolean. setLocation writes
 * four keys in one call.
 */
package app.prefs;

import android.text.TextUtils;

import app.util.KvStore;

/**
 * The signed-in user's settings, kept in the KvStore. Getters of text never give null; a user id
 * that was never stored reads as 0 (no one signed in).
 */
public class AppPrefs {
    /**
     * Every member is static, so this shared instance holds no state, and calls through it reach
     * the same KvStore keys.
     */
    public static final AppPrefs INSTANCE = new AppPrefs();

    private static final String USER_ID = "user_id";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_SEX = "user_sex";
    private static final String USER_NICKNAME = "user_nickname";
    private static final String USER_HEAD = "user_head";
    private static final String VIP_GRADE = "vip_grade";
    private static final String LOGIN_CP = "login_cp";
    private static final String REFUSE_REASON = "refuse_reason";
    private static final String ADD_REASON = "add_reason";
    private static final String AUTO_MSG = "auto_msg";
    private static final String COUNTRY = "user_country";
    private static final String PROVINCE = "user_province";
    private static final String CITY = "user_city";
    private static final String DISTRICT = "user_district";

    private static String get(String key) {
        String value = KvStore.INSTANCE.getString(key);
        return value == null ? "" : value;
    }

    private static void set(String key, String value) {
        // Null is written as "", so a cleared value reads back the same as one that was never
        // stored.
        KvStore.INSTANCE.put(key, value == null ? "" : value);
    }

    public static long getUserId() {
        String id = get(USER_ID);
        // Example: a stored "42" gives 42, and an absent or empty value gives 0; any other
        // non-numeric text makes parseLong throw NumberFormatException.
        return TextUtils.isEmpty(id) ? 0L : Long.parseLong(id);
    }

    /**
     * Storing 0 writes "0", which reads back as 0, the same as an absent id.
     */
    public static void setUserId(long userId) {
        set(USER_ID, String.valueOf(userId));
    }

    public static String getUserPhone() {
        return get(USER_PHONE);
    }

    public static void setUserPhone(String phone) {
        set(USER_PHONE, phone);
    }

    public static String getUserSex() {
        return get(USER_SEX);
    }

    public static void setUserSex(String sex) {
        set(USER_SEX, sex);
    }

    public static String getUserNickname() {
        return get(USER_NICKNAME);
    }

    public static void setUserNickname(String nickname) {
        set(USER_NICKNAME, nickname);
    }

    public static String getUserHead() {
        return get(USER_HEAD);
    }

    public static void setUserHead(String head) {
        set(USER_HEAD, head);
    }

    public static void setVipGrade(String grade) {
        set(VIP_GRADE, grade);
    }

    /**
     * The public IP found at sign-in, sent as "ip" with several requests.
     */
    public static String getLoginCp() {
        return get(LOGIN_CP);
    }

    public static void setLoginCp(String cp) {
        set(LOGIN_CP, cp);
    }

    public static String getRefuseReason() {
        return get(REFUSE_REASON);
    }

    public static void setRefuseReason(String reason) {
        set(REFUSE_REASON, reason);
    }

    public static String getAddReason() {
        return get(ADD_REASON);
    }

    public static void setAddReason(String reason) {
        set(ADD_REASON, reason);
    }

    public static boolean isAutoMsg() {
        return KvStore.INSTANCE.getBoolean(AUTO_MSG);
    }

    public static void setAutoMsg(boolean autoMsg) {
        KvStore.INSTANCE.put(AUTO_MSG, autoMsg);
    }

    /**
     * Writes the four location keys one after another, each through set, so a null part is stored
     * as "".
     */
    public static void setLocation(String country, String province, String city, String district) {
        set(COUNTRY, country);
        set(PROVINCE, province);
        set(CITY, city);
        set(DISTRICT, district);
    }
}
