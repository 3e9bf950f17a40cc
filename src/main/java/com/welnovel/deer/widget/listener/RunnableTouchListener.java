package com.welnovel.deer.widget.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs an action when the view is touched; the touch is left to the view's other handlers.
 */
public class RunnableTouchListener implements View.OnTouchListener {

    public final Runnable action;

    public RunnableTouchListener(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            action.run();
        }
        return false;
    }
}
