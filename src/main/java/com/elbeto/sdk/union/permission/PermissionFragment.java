/*
 * Wraps one runtime permission request in a fragment that has no view. request adds the fragment
 * and asks the system. The result callback removes the fragment and then tells the listener. The
 * listener must be set before the request, since the callback calls it without a null check.
 */
package com.elbeto.sdk.union.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * A headless fragment that asks the system for permissions, reports the answer and removes itself.
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "usdk_permission";
    private static final int REQUEST_CODE = 0x55;
    private OnPermissionListener mListener;

    public static void request(Activity activity, String[] permissions, OnPermissionListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mListener = listener;
        // commitNow attaches the fragment synchronously; requestPermissions needs the fragment
        // attached to the activity, so these two lines must stay in this order.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The removal allows state loss because the answer can arrive after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // An empty answer is a cancelled request: denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every result must be granted: [0, 0] gives granted, while [0, -1] gives denied.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mListener.onPermissionGranted();
        } else {
            mListener.onPermissionDenied();
        }
    }
}
