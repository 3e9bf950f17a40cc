/*
 * Names the layout resources that the dialog and the popup in this package inflate.
 */
package widget;

import com.welnovel.deer.R;

public final class LayoutIds {

    /** @layout/action_dialog */
    public static final int ACTION_DIALOG = R.layout.action_dialog;

    /** @layout/option_popup */
    public static final int OPTION_POPUP = R.layout.option_popup;

    private LayoutIds() {
    }
}
