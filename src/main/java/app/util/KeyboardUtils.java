package app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 描述：键盘相关
 */
public class KeyboardUtils {

    /**
     * Toggles rather than shows, so calling this while the keyboard is already open hides it.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 切换软键盘的显示状态
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 描述：隐藏键盘
     *
     */
    public static void hideKeyboard(Context context, EditText mEditText) {
        // Hides only if the given field's window token is current; a detached field has no token
        // and nothing happens.
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }


}
