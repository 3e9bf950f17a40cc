/*
 * Drops repeat clicks: onSafeClick runs only when more than 500 ms have passed since the last
 * click this listener accepted. Ignored clicks do not reset the timer.
 */
package app.util;

import android.view.View;

import java.util.Calendar;

public abstract class SafeClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    public abstract void onSafeClick(View view);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

}
