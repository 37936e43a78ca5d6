// Stand-in (stubs/) for the channel SDK.
package com.lion.ccsdk;

public interface OnPermissionsListener {
    boolean onShowTipDialog();

    String getPermissionTip();

    void onSuccess(int code);

    void onFail(int code);

    void onCancel();
}
