/*
 * Timer task that snaps a LoopView to the nearest item after a scroll. From startOffset, the
 * leftover within one item, the first run picks a target: back to the item boundary if the
 * leftover is at most half an item, otherwise on to the next item. Each run then moves a tenth of
 * what remains, at least 1, redrawing through message 1000. Once nothing remains, it cancels the
 * timer and sends 3000.
 */
package app.ui.datepicker;

import com.welnovel.mydatepicker.LoopView;

import java.util.Timer;
import java.util.TimerTask;

public final class ScrollTask extends TimerTask {
    public final Timer timer;
    public final int startOffset;
    public int remainingOffset;
    public final LoopView loopView;
    public int stepSize;

    public ScrollTask(LoopView loopView, int remainder, Timer timer) {
        this.loopView = loopView;
        this.startOffset = remainder;
        this.timer = timer;
        // Integer.MAX_VALUE marks the target as not yet computed.
        this.remainingOffset = 2147483647;
        this.stepSize = 0;
    }

    @Override
    public final void run() {
        // 平移距离大小
        if (this.remainingOffset == 2147483647) {
            if (this.startOffset < 0) {
                // 越过一半 向后
                if ((float) (-this.startOffset) > this.loopView.spacingFactor * (float) this.loopView.textHeight / 2.0F) {
                    this.remainingOffset = (int) (-this.loopView.spacingFactor * (float) this.loopView.textHeight - (float) this.startOffset);
                } else {
                    this.remainingOffset = -this.startOffset;
                }
            } else {
                // 越过一半 向前
                if ((float) this.startOffset > this.loopView.spacingFactor * (float) this.loopView.textHeight / 2.0F) {
                    this.remainingOffset = (int) (this.loopView.spacingFactor * (float) this.loopView.textHeight - (float) this.startOffset);
                } else {
                    this.remainingOffset = -this.startOffset;
                }
            }
        }

        // Example: with an item height of 60 and startOffset 40, 40 > 30, so remainingOffset is 20
        // and steps go 2, 1, 1, and so on until exactly 0. A startOffset of 10 gives -10, stepping
        // back by 1.
        this.stepSize = (int) ((float) this.remainingOffset * 0.1F);
        // 剩下偏移量< 10
        if (this.stepSize == 0) {
            if (this.remainingOffset < 0) {
                this.stepSize = -1;
            } else {
                this.stepSize = 1;
            }
        }

        // 走完了 更新
        if (Math.abs(this.remainingOffset) <= 0) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(3000);
        } else {
            LoopView view = this.loopView;
            view.scrollOffset += this.stepSize;
            this.loopView.handler.sendEmptyMessage(1000);
            this.remainingOffset -= this.stepSize;
        }
    }
}
