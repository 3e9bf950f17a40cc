/*
 * Installs the layout's toolbar, found by id, as the support action bar and sets its title and up
 * arrow.
 */
package app.widget;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Makes a toolbar of the screen's layout its action bar.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static void init(AppCompatActivity activity, @IdRes int toolbarId, boolean homeAsUp, String title) {
        // The content view must already be set, or no toolbar is found.
        Toolbar toolbar = activity.findViewById(toolbarId);
        // Must come first, because the title and up arrow are set on the action bar that wraps
        // this toolbar.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
