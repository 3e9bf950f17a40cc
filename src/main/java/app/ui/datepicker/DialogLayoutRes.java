package app.ui.datepicker;

public final class DialogLayoutRes {
    /**
     * Layout inflated by DatePickerDialog.Builder.create().
     */
    public static final int dialogLayout = 2131493008;
}
