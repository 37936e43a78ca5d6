// Stand-in (stubs/) for the channel SDK's sign-in and billing service: only what the plugin calls, each call
// logged under the tag CCPaySdk. Pay answers unpaid (201).
package com.lion.ccpay.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkChoiceSubsidiaryListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.UUID;

public class CCPaySdk {
    private static final String TAG = "CCPaySdk";
    private static final int PAY_UNPAID = 201;
    private static final CCPaySdk INSTANCE = new CCPaySdk();

    private Activity mActivity;
    private SdkLogoutListener mLogoutListener;
    private SdkChoiceSubsidiaryListener mChoiceListener;
    private OnPermissionsListener mPermissionsListener;
    private int mPermissionCode;
    private SdkUser mUser;
    private View mFloating;
    private int mSubAccounts;
    private int mNextPayResult = PAY_UNPAID;

    public static CCPaySdk getInstance() {
        return INSTANCE;
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

    public void onCreate(Activity activity) {
        log("onCreate " + activity);
    }

    public void onStart(Activity activity) {
        log("onStart " + activity);
    }

    public void onRestart(Activity activity) {
        log("onRestart " + activity);
    }

    public void onPause(Activity activity) {
        log("onPause " + activity);
    }

    public void onResume(Activity activity) {
        log("onResume " + activity);
    }

    public void onStop(Activity activity) {
        log("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + "," + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
        OnPermissionsListener listener = mPermissionsListener;
        if (listener == null || requestCode != mPermissionCode) {
            return;
        }
        mPermissionsListener = null;
        if (grantResults.length == 0) {
            listener.onCancel();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(requestCode);
        } else {
            listener.onFail(requestCode);
        }
    }

    public void init(Activity activity) {
        log("init " + activity);
        mActivity = activity;
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        mLogoutListener = listener;
    }

    public void setOnChoiceSubsidiaryListener(SdkChoiceSubsidiaryListener listener) {
        mChoiceListener = listener;
    }

    public void showDlgPrivacyAgreement(Activity activity, final OnPrivacyAgreementListener listener) {
        log("showDlgPrivacyAgreement");
        new AlertDialog.Builder(activity).setTitle("Privacy").setMessage("Agree to the privacy policy?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> listener.onAgree())
                .setNegativeButton("Disagree", (dialog, which) -> listener.onDisagree())
                .show();
    }

    // The channel's own permission, on the activity given to init.
    public void requestPermission(int code, OnPermissionsListener listener) {
        log("requestPermission " + code);
        String permission = Manifest.permission.READ_PHONE_STATE;
        if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(code);
            return;
        }
        mPermissionsListener = listener;
        mPermissionCode = code;
        mActivity.requestPermissions(new String[]{permission}, code);
    }

    public void login(Activity activity, boolean flag, final SdkLoginListener listener) {
        log("login " + flag);
        final EditText name = new EditText(activity);
        name.setHint("Account name");
        new AlertDialog.Builder(activity).setTitle("Sign in").setView(name).setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    String uid = name.getText().toString();
                    if (TextUtils.isEmpty(uid)) {
                        listener.onLoginFail("account name is empty");
                        return;
                    }
                    mUser = newUser(uid);
                    listener.onLoginSuccess(mUser);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.onLoginCancel())
                .show();
    }

    private static SdkUser newUser(String uid) {
        SdkUser user = new SdkUser();
        user.uid = uid;
        user.userName = uid;
        user.token = UUID.randomUUID().toString();
        return user;
    }

    public void logout(Activity activity) {
        log("logout");
        mUser = null;
        if (mLogoutListener != null) {
            mLogoutListener.onLoginOut();
        }
    }

    // The floating account button: a tap chooses a new sub-account of the signed-in user.
    public void showFloating(Activity activity) {
        log("showFloating");
        Button button = new Button(activity);
        button.setText("Account");
        button.setOnClickListener(v -> {
            String uid = mUser.uid + "_sub" + (++mSubAccounts);
            SdkUser sub = newUser(uid);
            sub.primaryUid = mUser.uid;
            sub.primaryUserName = mUser.userName;
            log("onChoice " + uid);
            if (mChoiceListener != null) {
                mChoiceListener.onChoice(sub);
            }
        });
        activity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFloating = button;
    }

    public View getFloating() {
        return mFloating;
    }

    public void killApp(Activity activity) {
        log("killApp");
        if (mFloating != null && mFloating.getParent() != null) {
            ((ViewGroup) mFloating.getParent()).removeView(mFloating);
        }
        mFloating = null;
    }

    public void submitExtraData(PlayUserInfo info) {
        log("submitExtraData " + info);
    }

    public void pay4OLGame(Activity activity, String orderId, String productDesc, String productName,
                           String price, String ext, PlayUserInfo info, SdkPayListener listener) {
        log("pay4OLGame orderId=" + orderId + ", desc=" + productDesc + ", name=" + productName + ", price=" + price
                + ", ext=" + ext + ", " + info);
        int result = mNextPayResult;
        mNextPayResult = PAY_UNPAID;
        listener.onPayResult(result, orderId, price);
    }

    // For a test's own call only: the code that the next pay answers.
    public void setNextPayResult(int payState) {
        mNextPayResult = payState;
    }

    public void exitApp(Activity activity, boolean flag, final SdkExitAppListener listener) {
        log("exitApp " + flag);
        new AlertDialog.Builder(activity).setTitle("Exit").setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExitApp())
                .setNegativeButton("Cancel", null)
                .show();
    }
}
