/*
 * Stand-in for SMSSDK's EventHandler (MobTech SMS sign-in service, not served): receives what SMSSDK reports.
 */
package cn.smssdk;

public class EventHandler {

    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: the answer or the Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }
}
