/*
 * Keeps login flags in a private SharedPreferences file named "app-login", which is opened on
 * first use and cached in a static field. The first-entry flag reads as true until
 * setNotFirstEnter or setFirstEnter writes it. Writes use apply, so they are committed
 * asynchronously.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnovel.deer.AppContext;

public class LoginPrefs {

  public static SharedPreferences prefs;

  public static SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = AppContext.getInstance().getSharedPreferences("app-login", Context.MODE_PRIVATE);
    }
    return prefs;
  }

  //========================== 重置 ==========================

  public static void reset() {

  }


  //========================== 首次进入APP ==========================

  private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";

  /**
   * Defaults to true when the key has never been written, as on a fresh install.
   */
  public static boolean isFirstEnter() {
    return getPrefs().getBoolean(SP_IS_FIRST_ENTER_APP, true);
  }

  public static void setNotFirstEnter() {
    getPrefs().edit().putBoolean(SP_IS_FIRST_ENTER_APP, false).apply();
  }

  public static void setFirstEnter(boolean firstEnter) {
    getPrefs().edit().putBoolean(SP_IS_FIRST_ENTER_APP, firstEnter).apply();
  }

}
