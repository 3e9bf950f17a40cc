/*
 * Stores three privacy switches as booleans in a private SharedPreferences file, each read with a
 * default of true, so an unset switch counts as on (for contacts: closed). The file is opened
 * lazily on first access through the application context and cached in a static field, which all
 * getters and setters go through. Setters use apply, which writes to memory at once and to disk in
 * the background.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnovel.deer.AppContext;

public class PrivacyOptions {
    private static final String CLOSE_PHONE_CONTACT = "close_phone_contact";
    private static final String OPEN_BEEP = "open_beep";
    private static final String OPEN_MESSAGE_PRE = "open_message_pre";
    public static SharedPreferences preferences;

    public static boolean isClosePhoneContact() {
        return getPreferences().getBoolean(CLOSE_PHONE_CONTACT, true);
    }

    public static boolean isBeepOpen() {
        return getPreferences().getBoolean(OPEN_BEEP, true);
    }

    public static boolean isMessagePreOpen() {
        return getPreferences().getBoolean(OPEN_MESSAGE_PRE, true);
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppContext.getContext().getSharedPreferences("deer-privacy-option", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void setClosePhoneContact(boolean is) {
        getPreferences().edit().putBoolean(CLOSE_PHONE_CONTACT, is).apply();
    }
    
    public static void setBeepOpen(boolean is) {
        getPreferences().edit().putBoolean(OPEN_BEEP, is).apply();
    }

    public static void setMessagePreOpen(boolean is) {
        getPreferences().edit().putBoolean(OPEN_MESSAGE_PRE, is).apply();
    }

}
