/*
 * Receives the outcome of a permission request: granted or denied.
 */
package com.elbeto.sdk.union.permission;

public interface OnPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
