// Stand-in for XXPermissions (com.hjq.permissions), written from this project's calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Called with the granted permissions; allGranted tells whether they are all that was asked. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Called with the refused permissions; doNotAskAgain when Android will not ask for one again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
