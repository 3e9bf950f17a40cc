/*
 * Style resource id of the theme that ActionDialog passes to the Dialog constructor.
 */
package widget;

import com.welnovel.deer.R;

public final class StyleIds {

    /** style/ActionDialog */
    public static final int ACTION_DIALOG_THEME = R.style.ActionDialog;

    private StyleIds() {
    }
}
