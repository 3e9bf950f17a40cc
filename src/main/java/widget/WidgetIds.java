package widget;

import com.welnovel.deer.R;

/**
 * View ids shared by the action_dialog and option_popup layouts: three option rows and, in the
 * popup, the dividers between them. It cannot be instantiated.
 */
public final class WidgetIds {

    public static final int TITLE = R.id.action_title;

    public static final int CONTENT = R.id.action_content;

    public static final int EXTRA = R.id.action_extra;

    public static final int TITLE_DIVIDER = R.id.title_divider;

    public static final int SUBTITLE_DIVIDER = R.id.subtitle_divider;

    private WidgetIds() {
    }
}
