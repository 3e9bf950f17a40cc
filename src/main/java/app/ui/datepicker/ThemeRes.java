/*
 * Style resource ids: the dark or light dialog theme chosen by PickerState.darkTheme, and the
 * window animation.
 */
package app.ui.datepicker;

import com.welnovel.deer.R;

public final class ThemeRes {
    public static final int darkTheme = R.style.DatePickerDialogDark;
    public static final int lightTheme = R.style.DatePickerDialogLight;
    public static final int windowAnimation = R.style.DatePickerAnimation;
}
