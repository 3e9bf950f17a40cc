/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from the application
 * context. Hiding needs the window token of a view in the window whose keyboard should close,
 * which comes from either a given EditText or the Activity's focused view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 描述：键盘相关
 */
public class KeyboardUtils {

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is already up
     * hides it instead.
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
        // mEditText should be attached to a window, because its window token tells the manager
        // which window's input to close.
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘：收起当前界面上获得焦点的输入框的键盘；不是界面或没有焦点时不做任何事
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
