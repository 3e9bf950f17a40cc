/*
 * Replacement of XXPermissions' callback (not served): what a request reports back.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions granted; all is true when every permission asked for is among them. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions refused; never is true when one of them may no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
