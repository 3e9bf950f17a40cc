/*
 * Replacement of Curtain's flow handle (com.qw.curtain, not served): what a step of a CurtainFlow may do.
 */
package com.qw.curtain.lib.flow;

import android.view.View;

public interface CurtainFlowInterface {

    /** A view of the top view of the guide now shown. */
    <T extends View> T findViewInCurrentCurtain(int id);

    /** Takes the guide now shown away and shows the next step; after the last step the flow ends. */
    void push();
}
