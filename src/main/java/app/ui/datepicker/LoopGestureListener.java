/*
 * Gesture callbacks for a LoopView: a touch-down cancels any running timer, stopping a fling or
 * snap in progress, and a fling hands its vertical velocity to startFling.
 */
package app.ui.datepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welnovel.mydatepicker.LoopView;

import java.util.Timer;

public final class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LoopView loopView;

    public LoopGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Timer timer = this.loopView.timer;
        if (timer != null) {
            timer.cancel();
        }

        // Returning true here lets GestureDetector go on to report the fling.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.startFling(velocityY);
        return true;
    }
}
