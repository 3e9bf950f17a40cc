/*
 * Runnable that reports the LoopView's selected index to the view's listener when run.
 */
package app.ui.datepicker;

import com.welnovel.mydatepicker.LoopView;

public final class ItemSelectTask implements Runnable {
    public final LoopView loopView;

    public ItemSelectTask(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        this.loopView.listener.onItemSelected(LoopView.getSelectedIndex(loopView));
    }
}
