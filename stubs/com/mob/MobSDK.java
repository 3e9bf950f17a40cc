/*
 * Stand-in for the MobSDK service (not served): the privacy-policy grant that the app reports is accepted.
 */
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
