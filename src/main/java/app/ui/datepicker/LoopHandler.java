/*
 * Runs LoopView work on the handler's thread for the codes the timer tasks send: 1000 redraws,
 * 2000 ends a fling and 3000 ends a snap scroll. Other codes only reach the base handler.
 */
package app.ui.datepicker;

import android.os.Handler;
import android.os.Message;

import com.welnovel.mydatepicker.LoopView;

public final class LoopHandler extends Handler {
    public final LoopView loopView;

    public LoopHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        //  执行重绘
        if (msg.what == 1000) {
            this.loopView.invalidate();
        }

        // 惯性滑动结束
        if (msg.what == 2000) {
            LoopView.onFlingFinished(this.loopView);
        } else {
            // 滚动对齐结束
            if (msg.what == 3000) {
                this.loopView.onScrollFinished();
            }
        }

        super.handleMessage(msg);
    }
}
