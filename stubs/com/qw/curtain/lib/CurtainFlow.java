/*
 * Replacement of Curtain's CurtainFlow (com.qw.curtain, not served): guides shown one after another in the order
 * they were added; each step is reported to the CallBack, and the end of the flow too.
 */
package com.qw.curtain.lib;

import android.view.View;

import com.qw.curtain.lib.flow.CurtainFlowInterface;

import java.util.ArrayList;
import java.util.List;

public class CurtainFlow implements CurtainFlowInterface {

    public interface CallBack {

        /** Step currentId is on the screen. */
        void onProcess(int currentId, CurtainFlowInterface curtainFlow);

        void onFinish();
    }

    public static class Builder {
        private final List<Integer> ids = new ArrayList<>();
        private final List<Curtain> curtains = new ArrayList<>();

        public Builder with(int id, Curtain curtain) {
            ids.add(id);
            curtains.add(curtain);
            return this;
        }

        public CurtainFlow create() {
            return new CurtainFlow(ids, curtains);
        }
    }

    private final List<Integer> ids;
    private final List<Curtain> curtains;
    private CallBack callBack;
    private int current = -1;
    private boolean finished;

    private CurtainFlow(List<Integer> ids, List<Curtain> curtains) {
        this.ids = ids;
        this.curtains = curtains;
    }

    public void start(CallBack callBack) {
        this.callBack = callBack;
        showStep(0);
    }

    private void showStep(int index) {
        if (index >= curtains.size()) {
            finishFlow();
            return;
        }
        current = index;
        Curtain curtain = curtains.get(index);
        // Taken away by the back key: the flow ends there.
        curtain.setOnDismiss(this::finishFlow);
        curtain.show();
        callBack.onProcess(ids.get(index), this);
    }

    private void finishFlow() {
        if (!finished) {
            finished = true;
            callBack.onFinish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInCurrentCurtain(int id) {
        View top = curtains.get(current).getTopView();
        return top == null ? null : (T) top.findViewById(id);
    }

    @Override
    public void push() {
        Curtain shown = curtains.get(current);
        shown.setOnDismiss(null);
        shown.dismiss();
        showStep(current + 1);
    }
}
