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

import java.util.Arrays;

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
    static ChongChongSDKPlugin sPlugin;

    /** The game's activity: forwards its lifecycle to the plugin, as a game does. */
    public static class GameActivity extends Activity {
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
        setVerifyUrl(VerifyServer.url(server));
        Application app = RuntimeEnvironment.getApplication();
        sPlugin = new ChongChongSDKPlugin(app);
        sPlugin.onApplicationCreate(app);
        sPlugin.onUSDKInit();
        return server;
    }

    static void setVerifyUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(AbsSDKPlugin.META_VERIFY_URL, url);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's pending permission request. */
    static void answerPermissions(Activity activity, int result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The channel's sign-in dialog: types the account name and taps Login. */
    static void signIn(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(name);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /** Waits for the verification's worker thread, idling the main looper. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = startHost();
        final String[] result = new String[1];
        sPlugin.setOnSdkLoginListener(new OnSdkLoginListener() {
            @Override public void onLoginSuccess(UserInfo userInfo) { result[0] = "GAME login success: " + userInfo; }
            @Override public void onLoginFailed(String message) { result[0] = "GAME login failed: " + message; }
        });
        sPlugin.setOnSdkPayListener(new OnSdkPayListener() {
            @Override public void onPaySuccess() { System.out.println("GAME pay success"); }
            @Override public void onPayFailed(String message) { System.out.println("GAME pay failed: " + message); }
            @Override public void onPayCancel() { System.out.println("GAME pay cancel"); }
        });
        sPlugin.setOnSdkLogoutListener(message -> System.out.println("GAME logout"));
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        System.out.println("== login");
        sPlugin.login(activity);
        answerPermissions(activity, 0);
        click(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(activity, 0);
        signIn("player1");
        await(() -> result[0] != null);
        System.out.println(result[0]);

        System.out.println("== role report: type 2, then 3");
        RoleInfo role = new RoleInfo();
        role.setType(2);
        role.setServerId("12");
        role.setServerName("S12");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        sPlugin.onReportRoleInfo(role);
        role.setType(3);
        role.setRoleLevel("2");
        sPlugin.onReportRoleInfo(role);

        System.out.println("== pay");
        PayInfo payInfo = new PayInfo();
        payInfo.setProductName("60 gems");
        payInfo.setServerPayData("{\"currentMoney\":\"6.00\",\"orderId\":\"o1\",\"ext\":\"x\"}");
        sPlugin.pay(activity, payInfo);

        System.out.println("== sub-account, through the floating button");
        CCPaySdk.getInstance().getFloating().performClick();
        System.out.println("== logout");
        sPlugin.logout(activity);
        System.out.println("== exit");
        sPlugin.exit(activity, role, () -> System.out.println("GAME onSdkExit"));
        click(AlertDialog.BUTTON_POSITIVE);
        server.stop(0);
    }
}
