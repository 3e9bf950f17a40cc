/*
 * Holds the layout resource id that the date dialog inflates as its content.
 */
package app.ui.datepicker;

import com.welnovel.deer.R;

public final class DialogLayoutRes {
    public static final int dialogLayout = R.layout.dialog_date_picker;
}
