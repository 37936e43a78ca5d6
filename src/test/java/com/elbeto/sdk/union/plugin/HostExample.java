/*
 * Plays the host app under Robolectric, with static state that ChongChongSDKPluginTest shares.
 * startHost does what a game's Application.onCreate would: it starts the verification server,
 * stores its URL in the app's meta-data, and builds and initialises the plugin. It then registers
 * the game's listeners, which append each result to sGame. The helpers stand in for the user:
 * answering permission requests, tapping dialog buttons, signing in and waiting for worker
 * threads. Each one idles the main looper so posted callbacks run. run() walks login, role report,
 * pay, account switch, logout and exit in order, printing each step.
 */
package com.elbeto.sdk.union.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.server.VerifyServer;
import com.lion.ccpay.sdk.CCPaySdk;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, played under Robolectric: the game app with the union SDK core. Run it with
 * mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Replaced on every startHost call; GameActivity forwards to whichever plugin is current when
     * each of its callbacks runs.
     */
    static ChongChongSDKPlugin sPlugin;
    /** What the game's listeners got. */
    static final List<String> sGame = new ArrayList<>();

    /**
     * Prints the result and records it; tests compare sGame against the expected strings in order.
     */
    static void game(String result) {
        System.out.println("GAME " + result);
        sGame.add(result);
    }

    /** The game's activity: forwards its lifecycle to the plugin, as a game does. */
    public static class GameActivity extends Activity {
        /**
         * Each override calls super first and then forwards, so the plugin sees the activity after
         * the platform has handled the callback.
         */
        @Override protected void onCreate(Bundle state) { super.onCreate(state); sPlugin.onCreate(this); }
        @Override protected void onStart() { super.onStart(); sPlugin.onStart(this); }
        @Override protected void onRestart() { super.onRestart(); sPlugin.onRestart(this); }
        @Override protected void onResume() { super.onResume(); sPlugin.onResume(this); }
        @Override protected void onPause() { super.onPause(); sPlugin.onPause(this); }
        @Override protected void onStop() { super.onStop(); sPlugin.onStop(this); }
        @Override protected void onDestroy() { super.onDestroy(); sPlugin.onDestroy(this); }
        @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); sPlugin.onNewIntent(this, intent); }
        @Override protected void onActivityResult(int request, int result, Intent data) {
            sPlugin.onActivityResult(this, request, result, data);
        }
        @Override public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
            sPlugin.onRequestPermissionsResult(this, request, permissions, results);
        }
    }

    /** Application.onCreate: the verification stand-in, its URL in the app's meta-data, the plugin. */
    static HttpServer startHost() throws Exception {
        HttpServer server = VerifyServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(AbsSDKPlugin.META_VERIFY_URL, VerifyServer.url(server));
        // This must happen before any login, because tokenVerify reads the URL through
        // getApplicationInfo with GET_META_DATA.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The plugin is built before any GameActivity, so its lifecycle callbacks track every
        // activity that the tests create.
        sPlugin = new ChongChongSDKPlugin(app);
        sPlugin.onApplicationCreate(app);
        sPlugin.onUSDKInit();
        // The record is cleared only after the plugin is set up, so each test sees only its own
        // results.
        sGame.clear();
        sPlugin.setOnSdkLoginListener(new OnSdkLoginListener() {
            @Override public void onLoginSuccess(UserInfo userInfo) { game("login " + userInfo.getUserId()); }
            @Override public void onLoginFailed(String message) { game("failed " + message); }
        });
        sPlugin.setOnSdkPayListener(new OnSdkPayListener() {
            @Override public void onPaySuccess() { game("paid"); }
            @Override public void onPayFailed(String message) { game("pay failed " + message); }
            @Override public void onPayCancel() { game("pay cancel"); }
        });
        // Any logout message, including null, is recorded simply as "logout".
        sPlugin.setOnSdkLogoutListener(message -> game("logout"));
        return server;
    }

    static void idle() {
        // Runs everything posted to the main looper, including listener calls that the plugin
        // posted from a worker thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is the extra that carries the requested permission names in the intent recorded for a
     * permission request.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Answers the pending permission request: 0 granted, -1 denied. */
    static void answerPermissions(Activity activity, int result) {
        // Takes the most recent recorded request; this fails if nothing is pending, so call it
        // only when the plugin has asked.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        // Every permission gets the same answer; for example, three names with -1 give [-1, -1,
        // -1], that is, all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Delivers the answer as the system would after its permission dialog, and then idles so
        // the fragment's listener runs.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    static void click(int button) {
        // Taps a button on the most recently shown dialog, so the dialogs must be answered in the
        // order the plugin shows them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Logs in up to the channel's sign-in dialog, answering the permission requests (0 granted, -1 denied). */
    static void login(Activity activity, int permissions, int channelPermission) {
        sPlugin.login(activity);
        // The first answer is for the plugin's own request; the positive tap confirms the dialog
        // shown next, and the second answer is for the channel's request.
        answerPermissions(activity, permissions);
        click(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(activity, channelPermission);
    }

    /** The channel's sign-in dialog: types the account name and taps Login. */
    static void signIn(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(name);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /** Waits for the verification's worker thread, idling the main looper. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 seconds, and then returns without failing,
        // leaving the caller's assertions to catch a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log, including the channel's entries, to standard output alongside
        // the GAME lines.
        ShadowLog.stream = System.out;
        HttpServer server = startHost();
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        System.out.println("== login");
        // Grants both permission requests, then signs in and waits for the verification result.
        login(activity, 0, 0);
        signIn("player1");
        await(() -> !sGame.isEmpty());

        System.out.println("== role report: type 2, then 3");
        RoleInfo role = new RoleInfo();
        role.setType(2);
        role.setServerId("12");
        role.setRoleId("r1");
        role.setRoleLevel("1");
        // Type 2, create role, is reported first; the same object is then changed to type 3 with a
        // higher level and reported again.
        sPlugin.onReportRoleInfo(role);
        role.setType(3);
        role.setRoleLevel("2");
        sPlugin.onReportRoleInfo(role);

        System.out.println("== pay");
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"currentMoney\":\"6.00\",\"orderId\":\"o1\",\"ext\":\"x\"}");
        sPlugin.pay(activity, payInfo);

        System.out.println("== sub-account, through the floating button");
        // A click on the floating window triggers the channel's account switch, which tells the
        // game it logged out.
        CCPaySdk.getInstance().getFloating().performClick();
        System.out.println("== logout");
        sPlugin.logout(activity);
        System.out.println("== exit");
        // The last reported role, type 3, is passed on exit.
        sPlugin.exit(activity, role, () -> game("onSdkExit"));
        // Confirming the exit kills the process, which Robolectric only records, so the server can
        // still be stopped afterwards.
        click(AlertDialog.BUTTON_POSITIVE);
        server.stop(0);
    }
}
