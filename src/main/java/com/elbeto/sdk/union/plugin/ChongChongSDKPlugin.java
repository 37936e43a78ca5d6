/*
 * Adapts the CCPaySdk channel SDK to the AbsSDKPlugin bridge. Activity lifecycle calls are
 * forwarded to the channel SDK, and login, pay, role reporting and exit are turned into channel
 * calls whose callbacks end in the base class notify methods. Login runs as a chain: a runtime
 * permission check, one-time channel init, the channel privacy dialog, the channel permission
 * request, channel login, then token verification on a worker thread that sets the current user.
 * Role data reported by the game is cached in fields and reused to fill gaps in later payments.
 * The channel logout and sub-account callbacks clear that cache; both listeners are registered
 * during channel init, which first runs on login.
 */
package com.elbeto.sdk.union.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.permission.OnPermissionListener;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;
import com.lion.ccsdk.SdkChoiceSubsidiaryListener;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChongChongSDKPlugin extends AbsSDKPlugin {

    /**
     * Set by onCreate, so onStart can call onCreate itself when the host skipped it and the
     * channel SDK still gets onCreate before onStart.
     */
    private boolean mOnCreateInvoke;

    /**
     * Read by initChannelSDK. INIT_SUCCESS sends repeat logins straight to the next chain step,
     * and INIT_ING makes a second request return without a callback.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Each initChannelSDK call overwrites this, so only the latest login attempt's chain is
     * continued when init completes.
     */
    private OnEventChainListener mOnLoginEventChainListener; // 登录事件链

    // 本地缓存CP透传的角色信息
    private String mCacheRoleId;
    /**
     * Like mCacheRoleId, these fields are written only by onReportRoleInfo and cleared by
     * resetCache. createChannelPayRoleInfo reads them as fallbacks.
     */
    private String mCacheRoleName;
    private String mCacheRoleLevel;
    private String mCacheServerId;


    public ChongChongSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Nothing is sent to the channel SDK at application level; channel setup waits for the
        // first login.
        debug("onApplicationCreate");
        // Application不需要的回调
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        CCPaySdk.getInstance().onCreate(activity);
        // Recorded after the channel call, so a later onStart does not repeat it.
        mOnCreateInvoke = true;
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        // Covers a host that never delivered onCreate to this plugin, keeping the channel SDK's
        // onCreate-before-onStart order.
        if (!mOnCreateInvoke) {
            onCreate(activity);
        }
        CCPaySdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        CCPaySdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        CCPaySdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        CCPaySdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        CCPaySdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        CCPaySdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Intents are only logged; the channel SDK receives no onNewIntent call.
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        CCPaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
        // The activity argument is dropped because the channel call takes only the request code,
        // the permissions and the results.
        CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void login(final Activity activity) {
        debug("login");
        // Storage and phone-state permissions are asked through the base class before any channel
        // code runs.
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[2] = Manifest.permission.READ_PHONE_STATE;
        // Grant and denial both continue to afterPermissionInit, so a refusal does not stop login;
        // the channel SDK makes its own request later in the chain.
        checkAndRequestPermissions(activity, permissions, true, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                afterPermissionInit(activity);
            }

            @Override
            public void onPermissionDenied() {
                afterPermissionInit(activity);
            }
        });
    }


    /**
     * Initialises the channel SDK or reuses an earlier init, shows the channel privacy dialog, and
     * on agreement asks the channel SDK for its permissions. Only onSuccess of that request starts
     * channel login, whose result arrives in mLoginListener. An init failure, a failed request or
     * a cancelled request is reported as a login failure.
     */
    private void afterPermissionInit(final Activity activity) {
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean success, String message) {
                if (success) {
                    debug("渠道SDK初始化成功，即将展示隐私协议弹窗");
                    CCPaySdk.getInstance().showDlgPrivacyAgreement(activity, new OnPrivacyAgreementListener() {
                        @Override
                        public void onAgree() {
                            debug("渠道SDK隐私协议同意，即将申请权限");
                            CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener() {

                                @Override
                                public boolean onShowTipDialog() {
                                    // True lets the channel SDK show its tip dialog;
                                    // getPermissionTip supplies no custom tip text.
                                    return true;
                                }

                                @Override
                                public String getPermissionTip() {
                                    return null;
                                }

                                @Override
                                public void onSuccess(int code) {
                                    debug("渠道SDK申请权限成功调用->code:" + code);
                                    // The result goes to mLoginListener, which starts tokenCheck
                                    // on success.
                                    CCPaySdk.getInstance().login(activity, true, mLoginListener);
                                }

                                @Override
                                public void onFail(int code) {
                                    debug("渠道SDK申请权限失败调用->code:" + code);
                                    notifyLoginFailed("[渠道]登录失败->申请权限失败调用->code:" + code);
                                }

                                @Override
                                public void onCancel() {
                                    debug("渠道SDK申请权限取消调用");
                                    notifyLoginFailed("[渠道]登录失败->申请权限取消调用");
                                }
                            });
                        }

                        @Override
                        public void onDisagree() {
                            debug("渠道SDK隐私协议拒绝，即将退出游戏");
                            // Declining the agreement closes every activity and ends the process;
                            // no login failure is reported to the game.
                            finishAllActivity();
                            killProcess();
                        }
                    });

                } else {
                    notifyLoginFailed(message);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        // This method clears no local state; the user and the role cache are only reset in
        // mLogoutListener.onLoginOut.
        CCPaySdk.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, final PayInfo payInfo) {
        debug("pay");
        // 服务端下发的支付透传信息
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null。");
            return;
        }

        try {
            // 对透传信息进行解析
            JSONObject json = new JSONObject(serverPayData);
            // optString returns an empty string for an absent key, so JSON without currentMoney
            // still reaches the channel call, with an empty price.
            String productPrice = json.optString("currentMoney");
            String thirdOrderId = json.optString("orderId");
            String userExtends = json.optString("ext");

            // A fixed recharge title replaces a missing product name; the description passed to
            // the channel is always empty.
            String productName = !TextUtils.isEmpty( payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值";
            String productDesc = "";

            // 调用渠道支付接口
            CCPaySdk.getInstance().pay4OLGame(activity,
                    thirdOrderId,
                    productDesc,
                    productName,
                    productPrice,
                    userExtends,
                    createChannelPayRoleInfo(payInfo),
                    mPayListener);
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Passes on the exception message when there is one, otherwise a generic failure text.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败。");
        }
    }


    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("ChongChongSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // 缓存其他数据
            mCacheServerId = roleInfo.getServerId();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheRoleId=" + mCacheRoleId +
                    ",cacheRoleName=" + mCacheRoleName + ",cacheRoleLevel=" + mCacheRoleLevel);
        } else {
            debug("ChongChongSDKPlugin.onReportRoleInfo->null");
        }
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
        debug("退出");
        CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                debug("渠道SDK->onExitApp");
                CCPaySdk.getInstance().killApp(activity);
                if (listener != null) {
                    listener.onSdkExit();
                }
                finishAllActivity();
                killProcess();
            }
        });
    }

    /**
     * Verifies the channel uid and token with tokenVerify on a new thread. On a successful
     * response, the UserInfo built from it becomes the current user, the game is notified and the
     * channel floating window is shown. A null response, an unsuccessful response or any exception
     * becomes a login failure. All notifications are sent from the worker thread.
     */
    private void tokenCheck(final String uid, final String token) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> param = new Hashtable<String, Object>();
                    param.put("user_id", uid);
                    param.put("token", token);
                    // The server parameters are keyed user_id and token; the uid is also passed on
                    // its own.
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(), uid, param);
                    if (response != null) {
                        if (response.isSuccess()) {
                            final UserInfo userInfo = createUsdkUserInfo(response);

                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                            // showFloating is posted to the UI thread and uses whichever activity
                            // is current when the post runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CCPaySdk.getInstance().showFloating(getCurrentActivity());
                                }
                            });
                        } else {
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    /**
     * A type 2 report first sends a select-server record with data type 1; every non-null report
     * then sends the mapped role record.
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        if (roleInfo.getType() == 2) {
            CCPaySdk.getInstance().submitExtraData(createSelectServerRoleInfo(roleInfo));
        }
        CCPaySdk.getInstance().submitExtraData(createChannelRoleInfo(roleInfo));
    }

    /**
     * Maps report type to channel data type: 1→2, 2→3, 3→4 and 5→5, and any other, e.g. 4, falls
     * back to 4. The server id is parsed as an int: "12" gives 12, and an empty, null or
     * non-numeric id such as "s1" gives 0 after the caught NumberFormatException.
     */
    public PlayUserInfo createChannelRoleInfo(RoleInfo roleInfo) {
        int jzType = roleInfo.getType();
        PlayUserInfo info = new PlayUserInfo();
        int dataType = 0;
        // 将聚合SDK的角色上报类型映射为渠道的数据类型
        if (jzType == 1) {
            dataType = 2; //进入游戏　entergame 2 自定义
        } else if (jzType == 2) {
            dataType = 3; //创建角色 createrole 3 自定义
        } else if (jzType == 3) {
            dataType = 4; //升级 levelup 4 自定义
        } else if (jzType == 5) {
            dataType = 5; //退出 exit 5 自定义
        } else {
            dataType = 4;
        }
        info.setDataType(dataType);
        String serverId = roleInfo.getServerId() != null ? roleInfo.getServerId() : "";
        if (!TextUtils.isEmpty(serverId)) {
            int iServerId = 0;
            try {
                iServerId = Integer.parseInt(serverId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            info.setServerID(iServerId);
        } else {
            info.setServerID(0);
        }

        info.setServerName(roleInfo.getServerName() != null ? roleInfo.getServerName() : "");
        info.setMoneyNum(0);
        // Seconds since the epoch; creation and level-up time are both set to the moment of the
        // report, not to values from the game.
        long currentTime = System.currentTimeMillis() / 1000;
        info.setRoleCreateTime(currentTime);
        info.setRoleGender(0);
        info.setRoleID(roleInfo.getRoleId() != null ? roleInfo.getRoleId() : "");
        // An empty level becomes "1". A non-numeric level such as "Lv5" also ends as 1, because
        // the failed parse keeps the preset.
        String roleLevel = "1";
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            roleLevel = roleInfo.getRoleLevel();
        }
        int iRoleLevel = 1;
        try {
            iRoleLevel = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        info.setRoleLevel(iRoleLevel);
        info.setRoleLevelUpTime(currentTime);
        info.setRoleName(roleInfo.getRoleName() != null ? roleInfo.getRoleName() : "");
        // Money, gender and VIP are fixed values; RoleInfo is not read for them.
        info.setVip("0");
        return info;
    }

    /**
     * Minimal record of data type 1 carrying only the server id and name. Missing or non-numeric
     * ids become 0, as in createChannelRoleInfo.
     */
    public PlayUserInfo createSelectServerRoleInfo(RoleInfo roleInfo) {
        PlayUserInfo info = new PlayUserInfo();
        info.setDataType(1);

        String serverId = roleInfo.getServerId() != null ? roleInfo.getServerId() : "";
        int iServerId = 0;
        if (!TextUtils.isEmpty(serverId)) {
            try {
                iServerId = Integer.parseInt(serverId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        info.setServerID(iServerId);
        info.setServerName(roleInfo.getServerName() != null ? roleInfo.getServerName() : "");
        return info;
    }

    /**
     * Builds the role record sent with a payment, taking each field from PayInfo when present and
     * otherwise from the cache filled by onReportRoleInfo. For the server id, an empty PayInfo
     * value with cache "7" gives 7, both empty gives the default "1", and a non-numeric value also
     * gives 1. Role reports use 0 in these cases instead.
     */
    public PlayUserInfo createChannelPayRoleInfo(PayInfo payInfo) {
        PlayUserInfo info = new PlayUserInfo();
        info.setDataType(4);

        String payServerId = "1";
        if (TextUtils.isEmpty(payInfo.getServerId())
                && !TextUtils.isEmpty(mCacheServerId)) {
            debug("CP支付传的区服id为空，用缓存的区服id代替");
            payServerId = mCacheServerId;
        } else if (!TextUtils.isEmpty(payInfo.getServerId())) {
            payServerId = payInfo.getServerId();
        }

        String payRoleId = "";
        if (TextUtils.isEmpty(payInfo.getRoleId())
                && !TextUtils.isEmpty(mCacheRoleId)) {
            debug("CP支付传的角色id为空，用缓存的角色id代替");
            payRoleId = mCacheRoleId;
        } else if (payInfo.getRoleId() != null) {
            payRoleId = payInfo.getRoleId();
        }

        String payRoleName = "";
        if (TextUtils.isEmpty(payInfo.getRoleName())
                && !TextUtils.isEmpty(mCacheRoleName)) {
            debug("CP支付传的角色名为空，用缓存的角色名代替");
            payRoleName = mCacheRoleName;
        } else if (payInfo.getRoleName() != null) {
            payRoleName = payInfo.getRoleName();
        }

        // The level follows the server-id pattern: PayInfo value, then cache, then "1". A parse
        // failure also yields 1.
        String payRoleLevel = "1";
        if (TextUtils.isEmpty(payInfo.getRoleLevel())
                && !TextUtils.isEmpty(mCacheRoleLevel)) {
            debug("CP支付传的角色等级为空，用缓存的角色等级代替");
            payRoleLevel = mCacheRoleLevel;
        } else if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
            payRoleLevel = payInfo.getRoleLevel();
        }
        int iServerId = 1;
        try {
            iServerId = Integer.parseInt(payServerId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        info.setServerID(iServerId);
        info.setServerName(payInfo.getServerName() != null ? payInfo.getServerName() : "");
        info.setMoneyNum(0);
        long currentTime = System.currentTimeMillis() / 1000;
        info.setRoleCreateTime(currentTime);
        info.setRoleGender(0);
        info.setRoleID(payRoleId);
        int iRoleLevel = 1;
        try {
            iRoleLevel = Integer.parseInt(payRoleLevel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        info.setRoleLevel(iRoleLevel);
        info.setRoleLevelUpTime(currentTime);
        info.setRoleName(payRoleName);
        info.setVip("0");
        return info;
    }


    /**
     * Progress of channel init. initChannelSDK uses it to choose between replaying success,
     * dropping a concurrent request and initialising.
     */
    public enum SDKInitState {
        UN_INIT, INIT_ING, INIT_SUCCESS, INIT_FAIL;
    }

    /**
     * Stores the listener first, so both the early return and a full init reach it. While
     * INIT_ING, it returns without a callback; the listener just stored is the one the running
     * init calls when it finishes.
     */
    private void initChannelSDK(final Activity activity, OnEventChainListener onLoginEventChainListener) {
        mOnLoginEventChainListener = onLoginEventChainListener;

        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            // 直接回调，执行下一条事件链
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK已初始化成功。");
            }
            return;
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }
        initChannelSDK(activity);
    }

    /**
     * Marks INIT_ING, initialises the channel SDK and registers the logout and sub-account
     * listeners, then marks INIT_SUCCESS and continues the chain. Success is set as soon as init
     * returns; no channel init callback is awaited.
     */
    private void initChannelSDK(final Activity activity) {
        mSDKInitState = SDKInitState.INIT_ING;
        CCPaySdk.getInstance().init(activity);
        CCPaySdk.getInstance().setOnLoginOutListener(mLogoutListener);
        CCPaySdk.getInstance().setOnChoiceSubsidiaryListener(mSdkChoiceSubsidiaryListener);
        mSDKInitState = SDKInitState.INIT_SUCCESS;
        if (mOnLoginEventChainListener != null) {
            mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
        }
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().
                getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Keeps a payment made after logout or an account switch from borrowing the previous account's
     * role fields.
     */
    private void resetCache() {
        // 重置数据
        mCacheRoleId = null;
        mCacheRoleName = null;
        mCacheRoleLevel = null;
        mCacheServerId = null;
    }

    /**
     * On channel success, the uid and token go to tokenCheck, so login only counts after server
     * verification. Channel fail and cancel both become login failures with prefixed messages.
     */
    private final SdkLoginListener mLoginListener = new SdkLoginListener() {

        @Override
        public void onLoginSuccess(SdkUser sdkUser) {
            debug("渠道SDK登录成功->SdkUser:" + sdkUser.toString());
            tokenCheck(sdkUser.uid, sdkUser.token);
        }

        @Override
        public void onLoginFail(String msg) {
            debug("渠道SDK登录失败->message:" + msg);
            notifyLoginFailed("[渠道]登录失败->" + msg);
        }

        @Override
        public void onLoginCancel() {
            debug("渠道SDK登录取消");
            notifyLoginFailed("[渠道]登录取消");
        }
    };


    private final SdkLogoutListener mLogoutListener = new SdkLogoutListener() {
        @Override
        public void onLoginOut() {
            debug("渠道SDk登出回调");
            // The current user is cleared only if one is set; the cache is cleared in every case.
            if (isLogin()) {
                setCurrentUser(null);
            }
            resetCache();
            // The game's logout listener is used when set. Without one, the app restarts from the
            // current activity, and with no activity only a message is shown.
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDk登出回调->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else if (getCurrentActivity() != null) {
                debug("渠道SDk登出回调，即将重启应用->getOnSdkLogoutListener() is null");
                restartApp(getCurrentActivity());
            } else {
                debug("渠道SDk登出回调->getOnSdkLogoutListener() is null");
                showMsg("[渠道]登出回调->游戏未设置登出监听");
            }
        }
    };


    private final SdkPayListener mPayListener = new SdkPayListener() {
        @Override
        public void onPayResult(int payState, String tn, String money) {
            debug("渠道SDK支付回调->status:" + payState + ",tn:" + tn + ",money:" + money);
            // The codes are handled as their inline comments say; a code outside 200–204 produces
            // no notification.
            switch (payState) {
                case 200:
                    //支付成功
                    notifyPaySuccess();
                    break;
                case 201:
                    //支付失败
                    notifyPayFailed("[渠道]支付失败");
                    break;
                case 203:
                    //取消支付
                    notifyPayCancel();
                    break;
                case 204:
                    //取消实名认证
                    notifyPayFailed("[渠道]支付失败：取消实名认证");
                    break;
                case 202:
                    //支付结果未知
                    notifyPayFailed("[渠道]支付失败：支付结果未知");
                    break;
            }
        }
    };

    /**
     * Switching to a sub-account is handled like a logout: the cache is reset and the same
     * three-way handoff as mLogoutListener runs. Unlike mLogoutListener, setCurrentUser is not
     * called here.
     */
    private final SdkChoiceSubsidiaryListener mSdkChoiceSubsidiaryListener = new SdkChoiceSubsidiaryListener() {

        @Override
        public void onChoice(SdkUser sdkUser) {
            String msg = "切换小号进入游戏";
            msg += "\n主账号id:" + sdkUser.primaryUid;
            msg += "\n主账号昵称:" + sdkUser.primaryUserName;
            msg += "\nuserAuthStatus:" + sdkUser.bean.userAuthStatus;
            msg += "\n小号id:" + sdkUser.uid;
            msg += "\n小号昵称:" + sdkUser.userName;
            debug(msg);
            resetCache();
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDk登出回调->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else if (getCurrentActivity() != null) {
                debug("渠道SDk登出回调，即将重启应用->getOnSdkLogoutListener() is null");
                restartApp(getCurrentActivity());
            } else {
                debug("渠道SDk登出回调->getOnSdkLogoutListener() is null");
                showMsg("[渠道]登出回调->游戏未设置登出监听");
            }
        }
    };


}
