/*
 * Gathers the five picker view ids as constants under camelCase names; the private constructor
 * keeps the holder from being instantiated.
 */
package app.ui.datepicker;

import com.welnovel.deer.R;

/**
 * View ids in the date picker layout (DialogLayoutRes.dialogLayout).
 */
public final class ViewIds {
    public static final int cancelButton = R.id.cancel_button;
    public static final int confirmButton = R.id.confirm_button;
    public static final int yearPicker = R.id.year_picker;
    public static final int monthPicker = R.id.month_picker;
    public static final int dayPicker = R.id.day_picker;

    private ViewIds() {
    }
}
