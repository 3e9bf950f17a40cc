/*
 * Holds a single compliance flag, which stays false until it is set or deserialized.
 */
package com.welnovel.deer.data.bean;

public class ExamineBean {
//    true表示合规，允许发布
    private boolean COMPLIANCE;


    public boolean isCOMPLIANCE() {
        return COMPLIANCE;
    }

    public void setCOMPLIANCE(boolean COMPLIANCE) {
        this.COMPLIANCE = COMPLIANCE;
    }
}
