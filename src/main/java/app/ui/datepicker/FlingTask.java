/*
 * Timer task that animates a fling on a LoopView. Each run moves scrollOffset by a step derived
 * from the current velocity, lets the velocity decay, and asks the view's handler to redraw with
 * message 1000. When the velocity falls to 20 or less, it cancels its timer and sends 2000, which
 * the handler turns into the fling-finished callback. On a non-looping wheel, it stops the offset
 * at the first or last item.
 */
package app.ui.datepicker;

import com.welnovel.mydatepicker.LoopView;

import java.util.Timer;
import java.util.TimerTask;

public final class FlingTask extends TimerTask {

    public final LoopView loopView;
    public final Timer timer;
    public final float velocity;
    // 哨兵值，表示尚未根据初速度初始化
    public float remainingVelocity = 2.147484E+9F;

    public FlingTask(LoopView loopView, float velocity, Timer timer) {
        this.loopView = loopView;
        this.velocity = velocity;
        this.timer = timer;
    }

    @Override
    public final void run() {
        if (remainingVelocity == 2.147484E+9F) {
            // The first run clamps the starting velocity to ±2000; later runs skip this step.
            if (Math.abs(velocity) > 2000.0F) {
                if (velocity > 0.0F) {
                    remainingVelocity = 2000.0F;
                } else {
                    remainingVelocity = -2000.0F;
                }
            } else {
                remainingVelocity = velocity;
            }
        }

        // 速度降到20以内时停止惯性滑动
        if (Math.abs(remainingVelocity) >= 0.0F && Math.abs(remainingVelocity) <= 20.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }

        // Example: velocity 2000 moves 20 per run, and the velocity drops by 20 each run, so the
        // fling stops after 99 moving runs. A positive velocity lowers scrollOffset.
        int moveStep = (int) (remainingVelocity * 10 / 1000);
        loopView.scrollOffset -= moveStep;

        // 超出不可选中项的边缘，修正偏移量
        if (!loopView.looping) {
            float spacingFactor = loopView.spacingFactor;
            // 单项高度
            float itemHeight = spacingFactor * (float) loopView.textHeight;
            // 起始项之前的偏移项数
            int offset = loopView.initialIndex;

            if (loopView.scrollOffset <= (int) (-offset * itemHeight)) {
                // Hitting an end pins the offset there and sets the velocity to 40, which decays
                // to 20, so the next run ends the fling.
                remainingVelocity = 40.0F;
                loopView.scrollOffset = (int) (-offset * itemHeight);
            } else {
                int maxOffset = loopView.items.size() - 1 - loopView.initialIndex;
                if (loopView.scrollOffset >= (int) (maxOffset * (loopView.spacingFactor * (float) loopView.textHeight))) {
                    loopView.scrollOffset = (int) (maxOffset * (loopView.spacingFactor * (float) loopView.textHeight));
                    remainingVelocity = -40.0F;
                }
            }
        }


        // 速度逐步衰减
        if (remainingVelocity < 0.0F) {
            remainingVelocity += 20.0F;
        } else {
            remainingVelocity -= 20.0F;
        }

        // 执行 重绘
        loopView.handler.sendEmptyMessage(1000);
    }
}
