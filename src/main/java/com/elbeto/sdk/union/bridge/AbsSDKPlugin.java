/*
 * Base class for a channel bridge. A subclass wires one channel SDK to the game through the
 * abstract lifecycle, login, pay, role and exit hooks, and reports back through the protected
 * notify methods, which call the game's listeners on the main thread. The constructor registers
 * activity lifecycle callbacks, so the plugin can find the current activity, finish all tracked
 * activities and kill the process. For login it offers helpers a subclass can chain:
 * checkAndRequestPermissions, the blocking tokenVerify post, then createUsdkUserInfo and
 * setCurrentUser to store the user.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.permission.OnPermissionListener;
import com.elbeto.sdk.union.permission.PermissionFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The bridge to one channel's SDK. The host creates the plugin with the Application context in
 * Application.onCreate, before its first activity, and forwards its activity's lifecycle.
 */
public abstract class AbsSDKPlugin {

    // Meta-data of the host app: the URL of the login-verification server.
    public static final String META_VERIFY_URL = "com.elbeto.sdk.union.VERIFY_URL";
    private static final String TAG = "USDK";

    /**
     * This is always the application context, so the plugin holds no single activity, and Toasts
     * and package lookups work after any one screen is gone.
     */
    protected final Context mContext;
    // Live activities; the last one is the last resumed.
    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a user set from a worker thread, such as after tokenVerify, is seen by isLogin
     * on another thread; null means logged out.
     */
    private volatile UserInfo mCurrentUser;
    /**
     * Each listener is set by the game and read only inside runnables on the main thread; any of
     * them may be null, and then the matching notify does nothing.
     */
    private OnSdkLoginListener mOnSdkLoginListener;
    private OnSdkPayListener mOnSdkPayListener;
    private OnSdkLogoutListener mOnSdkLogoutListener;

    public AbsSDKPlugin(Context context) {
        // getApplicationContext must return the Application, or the cast below throws
        // ClassCastException. Only activities created after this point are tracked, so a plugin
        // built later sees getCurrentActivity return null until the next activity is created.
        mContext = context.getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and then adding moves the activity to the end. With A and B created,
                // the list is [A, B]; resuming A makes it [B, A], so getCurrentActivity returns A.
                mActivities.remove(activity);
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed activities leave the list, so finishAllActivity and getCurrentActivity
                // stop seeing them.
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The host calls this once after construction and then calls onUSDKInit, in that order, as
     * HostExample does.
     */
    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    /**
     * The host forwards each of its Activity callbacks to these hooks after its own super call, as
     * GameActivity in HostExample does.
     */
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * login, logout and pay report their results only through the notify methods and the game's
     * listeners, never by return value.
     */
    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    /**
     * listener runs once the channel confirms the exit; a test passes a null roleInfo here.
     */
    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    public void setOnSdkLoginListener(OnSdkLoginListener listener) {
        mOnSdkLoginListener = listener;
    }

    public void setOnSdkPayListener(OnSdkPayListener listener) {
        mOnSdkPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    public Activity getCurrentActivity() {
        int size = mActivities.size();
        // Returns null when no tracked activity is alive, for example after every activity is
        // destroyed, so callers must check for null.
        return size > 0 ? mActivities.get(size - 1) : null;
    }

    protected void finishAllActivity() {
        // CopyOnWriteArrayList iterates over a snapshot, so activities that remove themselves in
        // onActivityDestroyed during this loop cause no ConcurrentModificationException.
        for (Activity activity : mActivities) {
            activity.finish();
        }
    }

    protected void killProcess() {
        // This ends the process at once, and code after the call may not run. Finish activities
        // and notify listeners before calling it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Runs at once on the main thread, else posts to it.
    protected void runOnUiThread(Runnable runnable) {
        // On a thread without a Looper, myLooper returns null, which also leads to posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // The Handler is bound to the main looper, so posted work runs there in queue order,
            // after the current main-thread task.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    protected void showMsg(final String msg) {
        // A Toast must be shown from the main thread, so it goes through runOnUiThread.
        runOnUiThread(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show());
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    public boolean isLogin() {
        // This is true as soon as setCurrentUser stores a non-null user, even before the game's
        // login listener has run on the main thread.
        return mCurrentUser != null;
    }

    // The game's listeners hear their results on the main thread.
    protected void notifyLoginSuccess(final UserInfo userInfo) {
        // The listener field is read when the runnable runs, not when notify is called, so a
        // listener replaced in between gets the result.
        runOnUiThread(() -> {
            if (mOnSdkLoginListener != null) {
                mOnSdkLoginListener.onLoginSuccess(userInfo);
            }
        });
    }

    protected void notifyLoginFailed(final String message) {
        runOnUiThread(() -> {
            if (mOnSdkLoginListener != null) {
                mOnSdkLoginListener.onLoginFailed(message);
            }
        });
    }

    protected void notifyPaySuccess() {
        runOnUiThread(() -> {
            if (mOnSdkPayListener != null) {
                mOnSdkPayListener.onPaySuccess();
            }
        });
    }

    protected void notifyPayFailed(final String message) {
        runOnUiThread(() -> {
            if (mOnSdkPayListener != null) {
                mOnSdkPayListener.onPayFailed(message);
            }
        });
    }

    protected void notifyPayCancel() {
        runOnUiThread(() -> {
            if (mOnSdkPayListener != null) {
                mOnSdkPayListener.onPayCancel();
            }
        });
    }

    // All granted: onPermissionGranted. Else requestMissing (the caller's true) asks for the rest.
    protected void checkAndRequestPermissions(Activity activity, String[] permissions, boolean requestMissing,
                                              OnPermissionListener listener) {
        // Only the permissions not yet granted are requested. For [A, B] with A already granted,
        // the fragment asks only for [B].
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty or fully granted array calls onPermissionGranted at once, on the caller's
        // thread.
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // The listener is called later, from the fragment's result callback after the system
            // dialog, not before this method returns.
            PermissionFragment.request(activity, missing.toArray(new String[0]), listener);
        }
    }

    // Posts param to the login-verification server (META_VERIFY_URL) and blocks: null unless HTTP 200.
    protected TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> param)
            throws Exception {
        debug("tokenVerify->uid:" + uid);
        // The URL comes from the app's manifest meta-data; HostExample writes it there before any
        // login.
        Bundle metaData = mContext.getPackageManager()
                .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String url = metaData != null ? metaData.getString(META_VERIFY_URL) : null;
        StringBuilder body = new StringBuilder();
        // Each pair is form-encoded and joined with &; for example, {uid=p 1, token=t} gives
        // uid=p+1&token=t. The pairs follow Hashtable's iteration order, which need not be
        // insertion order.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            body.append(body.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // This call blocks on the network, so callers run it off the main thread, where Android
        // rejects network I/O.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes Scanner return the whole body as one token, which
                // JSONObject then parses; a body that is not JSON throws JSONException to the
                // caller.
                return new TokenVerifyResponse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            }
        } finally {
            // disconnect runs on every path, including the early null return and any exception.
            connection.disconnect();
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // The user id is the server's userId string; it is empty if the field is missing, because
        // optString defaults to an empty string.
        return new UserInfo(response.mUserId);
    }

    public interface OnEventChainListener {
        void onExecute(boolean success, String message);
    }

    // The server's answer: {"success":true,"msg":"...","userId":"..."}
    public static class TokenVerifyResponse {
        private final boolean mSuccess;
        private final String mRespMsg;
        private final String mUserId;

        TokenVerifyResponse(JSONObject json) {
            // The opt getters never throw on missing fields: success defaults to false, and msg
            // and userId default to empty strings.
            mSuccess = json.optBoolean("success");
            mRespMsg = json.optString("msg");
            mUserId = json.optString("userId");
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public String getRespMsg() {
            return mRespMsg;
        }
    }
}
