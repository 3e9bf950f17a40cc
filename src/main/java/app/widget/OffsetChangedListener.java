package app.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the app bar's offsets into three states (fully expanded, fully collapsed, in between) and
 * reports each change of state once.
 */
public abstract class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    public enum OffsetState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public OffsetState currentState = OffsetState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        OffsetState state;
        if (verticalOffset == 0) {
            state = OffsetState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = OffsetState.COLLAPSED;
        } else {
            state = OffsetState.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onOffsetStateChanged(appBarLayout, state);
        }
    }

    public abstract void onOffsetStateChanged(AppBarLayout appBarLayout, OffsetState state);
}
