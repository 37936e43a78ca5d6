/*
 * Drives the channel plugin through the host set up by HostExample. Before each test, startHost
 * starts the verification server, builds a fresh plugin and clears the game's record. Then a
 * GameActivity is built through create, start and resume. Each test checks two things: the strings
 * that the game's listeners recorded, and the entries that the channel SDK logged under the
 * CCPaySdk tag. Asynchronous steps, such as the verification post, are waited for with await,
 * which idles the main looper until the record changes.
 */
package com.elbeto.sdk.union.plugin;

import static android.Manifest.permission.*;
import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.elbeto.sdk.union.plugin.HostExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.elbeto.sdk.union.api.*;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkUser;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChongChongSDKPluginTest {
    /**
     * This is the same list that HostExample's listeners append to; startHost clears it, so each
     * test starts with an empty list.
     */
    private final List<String> mGame = sGame;
    private HttpServer mServer;
    private ChongChongSDKPlugin mPlugin;
    private ActivityController<GameActivity> mController;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = startHost();
        mPlugin = sPlugin;
        // setup() runs create, start and resume, so the channel log already has one onCreate,
        // onStart and onResume before the test body runs.
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Counts the channel log entries whose message contains call; for example, "init " matches
     * once per channel initialisation.
     */
    private static int channel(String call) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCPaySdk")) {
            count += item.msg.contains(call) ? 1 : 0;
        }
        return count;
    }

    private String last() {
        // Throws if the game has heard nothing yet, so call it only after a result is expected.
        return mGame.get(mGame.size() - 1);
    }

    /** Logs in up to the verification's answer, every permission granted up front. */
    private void login(String name) throws Exception {
        // With the three permissions granted up front, no permission request is pending, so login
        // goes straight to the confirm dialog and then the sign-in dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                READ_PHONE_STATE);
        int size = mGame.size();
        mPlugin.login(mActivity);
        click(BUTTON_POSITIVE);
        signIn(name);
        // Waits for one new result from the game, success or failure, because verification answers
        // from a worker thread.
        await(() -> mGame.size() > size);
    }

    private static PayInfo payInfo(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        return payInfo;
    }

    private static RoleInfo role(int type, String serverId, String level) {
        RoleInfo role = new RoleInfo();
        role.setType(type);
        role.setServerId(serverId);
        role.setRoleId("r1");
        role.setRoleLevel(level);
        return role;
    }

    private String payRole(PayInfo payInfo) {
        return mPlugin.createChannelPayRoleInfo(payInfo).toString();
    }

    @Test
    public void lifecycleReachesTheChannel() {
        // setUp already ran create, start and resume; this chain adds pause, stop, restart, a
        // second resume, and destroy.
        mController.pause().stop().restart().resume().pause().stop().destroy();
        // RESULT_OK is -1, so the channel log line reads "onActivityResult 1,-1".
        mPlugin.onActivityResult(mActivity, 1, Activity.RESULT_OK, null);
        mPlugin.onRequestPermissionsResult(mActivity, 3, new String[0], new int[0]);
        for (String call : new String[]{"onCreate ", "onStart ", "onRestart ", "onResume ", "onPause ", "onStop ",
                "onDestroy ", "onActivityResult 1,-1", "onRequestPermissionsResult 3"}) {
            assertTrue(call, channel(call) > 0);
        }
    }

    @Test
    public void onStartRunsASkippedOnCreateOnce() {
        // This plugin never got onCreate, so its first onStart runs the channel's onCreate; the
        // second onStart does not. Together with the one from setUp, that gives 2.
        ChongChongSDKPlugin plugin = new ChongChongSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.onStart(mActivity);
        plugin.onStart(mActivity);
        assertEquals(2, channel("onCreate "));
    }

    @Test
    public void loginWithDeniedPermissionsGoesOnAndShowsTheFloatingWindow() throws Exception {
        // The first permission request is denied (-1) and the channel's own request is granted
        // (0); login still reaches the sign-in dialog.
        HostExample.login(mActivity, -1, 0);
        signIn("player1");
        await(() -> !mGame.isEmpty());
        assertEquals(List.of("login usdk_player1"), mGame);
        assertTrue(mPlugin.isLogin());
        // The floating window is created with the current activity as its context.
        assertSame(mActivity, CCPaySdk.getInstance().getFloating().getContext());
    }

    @Test
    public void secondLoginSkipsTheChannelInit() throws Exception {
        login("a");
        login("b");
        assertEquals("login usdk_b", last());
        // Two logins but one "init " entry: the channel is initialised only on the first login.
        assertEquals(1, channel("init "));
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        // Here the channel's permission request is denied, which fails the login with code 2000
        // before the sign-in dialog appears.
        HostExample.login(mActivity, -1, -1);
        assertEquals("failed [渠道]登录失败->申请权限失败调用->code:2000", last());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        mPlugin.login(mActivity);
        // The positive button leads on to the sign-in dialog, and its negative button cancels the
        // login.
        click(BUTTON_POSITIVE);
        click(BUTTON_NEGATIVE);
        assertEquals("failed [渠道]登录取消", last());
        // An empty account name fails inside the channel, before any verification post.
        login("");
        assertEquals("failed [渠道]登录失败->account name is empty", last());

        SdkUser user = new SdkUser();
        user.uid = "p";
        user.token = "";
        // Calls the plugin's private channel listener directly with an empty token; the message is
        // the verification server's answer.
        Field listener = ChongChongSDKPlugin.class.getDeclaredField("mLoginListener");
        listener.setAccessible(true);
        ((SdkLoginListener) listener.get(mPlugin)).onLoginSuccess(user);
        // At this point four results are recorded: code 2000, cancel, empty name, and this one.
        await(() -> mGame.size() == 4);
        assertEquals("failed user_id and token are required", last());

        // With the server stopped, tokenVerify fails, and the game hears a generic login failure.
        mServer.stop(0);
        login("p");
        assertEquals("failed 登录失败。", last());
    }

    @Test
    public void privacyDisagreeFinishesTheActivitiesAndKillsTheProcess() {
        mPlugin.login(mActivity);
        // Granting the first request leads to the confirm dialog; its negative button ends the
        // app.
        answerPermissions(mActivity, 0);
        click(BUTTON_NEGATIVE);
        assertTrue(mActivity.isFinishing());
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleReportSubmitsTheChannelRecords() {
        mPlugin.onReportRoleInfo(role(2, "12", "3"));
        // A null report adds no submitExtraData, so the count stays at the 2 made by the type-2
        // report.
        mPlugin.onReportRoleInfo(null);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("CCPaySdk");
        assertEquals(2, channel("submitExtraData"));
        assertTrue(log.get(log.size() - 2).msg.contains("dataType=1, serverID=12"));
        // The last two entries carry dataType 1 and then dataType 3, both for server 12.
        assertTrue(log.get(log.size() - 1).msg.contains("dataType=3, serverID=12"));
    }

    @Test
    public void roleRecordsMapTypesAndParseNumbers() {
        // Each pair is the role type and the expected channel data type: 1→2, 2→3, 3→4, 5→5, and 4
        // unchanged.
        for (int[] type : new int[][]{{1, 2}, {2, 3}, {3, 4}, {5, 5}, {4, 4}}) {
            assertTrue(mPlugin.createChannelRoleInfo(role(type[0], "7", "9")).toString()
                    .contains("dataType=" + type[1] + ", serverID=7"));
        }
        String record = mPlugin.createChannelRoleInfo(role(1, "s1", "Lv10")).toString();
        // A non-numeric server id "s1" gives 0, and the level "Lv10" gives 1.
        assertTrue(record.contains("serverID=0,") && record.contains("roleLevel=1,"));
        assertTrue(mPlugin.createChannelRoleInfo(role(1, "", "")).toString().contains("serverID=0,"));
        // The select-server record also turns the non-numeric server id "x" into 0.
        assertTrue(mPlugin.createSelectServerRoleInfo(role(2, "x", "1")).toString().contains("serverID=0,"));
    }

    @Test
    public void payCallsTheChannelAndReportsItsAnswer() {
        mPlugin.pay(mActivity, payInfo("{\"currentMoney\":\"6.00\",\"orderId\":\"o1\",\"ext\":\"x\"}"));
        // Order id, price and ext come from the JSON; the name is fixed and desc is empty.
        assertEquals(1, channel("pay4OLGame orderId=o1, desc=, name=游戏充值, price=6.00, ext=x"));
        // With no pay result set, the channel answers with a failure.
        assertEquals(List.of("pay failed [渠道]支付失败"), mGame);
    }

    @Test
    public void payResultCodesAndBadPayDataReachTheGame() {
        // The codes reach the game as: 200 paid, 203 cancel, 202 unknown result, 204 cancelled
        // real-name verification, and 299 nothing. Five codes give four results, so the fifth
        // entry comes from the empty pay data.
        for (int code : new int[]{200, 203, 202, 204, 299}) {
            CCPaySdk.getInstance().setNextPayResult(code);
            mPlugin.pay(mActivity, payInfo("{}"));
        }
        mPlugin.pay(mActivity, payInfo(""));
        // Broken JSON also fails before the channel call, so pay4OLGame is logged only for the
        // five codes.
        mPlugin.pay(mActivity, payInfo("{bad"));
        assertEquals(List.of("paid", "pay cancel", "pay failed [渠道]支付失败：支付结果未知",
                "pay failed [渠道]支付失败：取消实名认证", "pay failed server pay data is null。"), mGame.subList(0, 5));
        assertTrue(last().startsWith("pay failed "));
        assertEquals(5, channel("pay4OLGame"));
    }

    @Test
    public void payRoleFallsBackToTheCachedRoleThenDefaults() {
        // With no role reported and no server id set, the pay record uses server 1.
        assertTrue(payRole(new PayInfo()).contains("serverID=1,"));
        mPlugin.onReportRoleInfo(role(1, "12", "7"));
        PayInfo payInfo = new PayInfo();
        // With no server id in the PayInfo, the role cached from the last report supplies server
        // 12, role r1 and level 7.
        assertTrue(payRole(payInfo).contains("serverID=12,"));
        assertTrue(payRole(payInfo).contains("roleID=r1, roleLevel=7,"));
        payInfo.setServerId("s3");
        // A non-numeric server id in the PayInfo gives 1, not the cached 12.
        assertTrue(payRole(payInfo).contains("serverID=1,"));
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() throws Exception {
        login("a");
        mPlugin.onReportRoleInfo(role(1, "12", "7"));
        mPlugin.logout(mActivity);
        assertEquals("logout", last());
        assertFalse(mPlugin.isLogin());
        // Logout also drops the cached role, so pay falls back to server 1.
        assertTrue(payRole(new PayInfo()).contains("serverID=1,"));
    }

    @Test
    public void logoutWithoutAGameListenerRestartsTheApp() throws Exception {
        login("a");
        ComponentName main = new ComponentName(mActivity, GameActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers GameActivity as the launcher activity, so the restart intent can resolve.
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(main, filter);
        mPlugin.setOnSdkLogoutListener(null);
        // With no logout listener, logout restarts the app: it starts the launcher activity with
        // FLAG_ACTIVITY_CLEAR_TASK and kills the process.
        mPlugin.logout(mActivity);
        Intent restart = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(main, restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Once every activity is destroyed there is no current activity to restart from, so logout
        // only shows a Toast.
        mController.pause().stop().destroy();
        mPlugin.logout(mActivity);
        assertEquals("[渠道]登出回调->游戏未设置登出监听", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subAccountResetsTheRoleAndLogsTheGameOut() throws Exception {
        login("a");
        mPlugin.onReportRoleInfo(role(1, "12", "7"));
        // A click on the floating window switches accounts: the game hears logout, while the
        // plugin stays logged in and forgets the cached role.
        CCPaySdk.getInstance().getFloating().performClick();
        assertEquals("logout", last());
        assertTrue(mPlugin.isLogin());
        assertTrue(payRole(new PayInfo()).contains("serverID=1,"));
    }

    @Test
    public void exitConfirmRunsTheGameExitAndEndsTheApp() {
        mPlugin.exit(mActivity, null, () -> mGame.add("exit"));
        // Confirming the exit runs the game's listener first; then the channel's killApp runs,
        // activities finish, and the process is killed.
        click(BUTTON_POSITIVE);
        assertEquals(List.of("exit"), mGame);
        assertEquals(1, channel("killApp"));
        assertTrue(mActivity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
