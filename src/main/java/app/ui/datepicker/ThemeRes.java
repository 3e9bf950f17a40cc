package app.ui.datepicker;

public final class ThemeRes {
    /**
     * Dark and light dialog themes selected by PickerState.darkTheme, plus the window animation
     * applied in create().
     */
    public static final int darkTheme = 2131886527;
    public static final int lightTheme = 2131886528;
    public static final int windowAnimation = 2131886088;
}
