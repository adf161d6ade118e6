/*
 * Wraps the game center SDK behind one lazily created shared instance. initOnApplication must run
 * first, and only its first call counts: it stores the secret, sets sdkInit, warns by toast and
 * log when the app_key meta-data is missing or differs from the given appKey, and then initializes
 * the SDK in every case. login, exitGame, chaoXiuXian and moreGame each check sdkInit and, when it
 * is false, log "not init" instead of calling the SDK; login also reports the failure to its
 * callback. A successful login hands its data to the callback and then queries verified info,
 * whose failure code 1013 ends the process.
 */
package game.happy.opposdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

public class OppoSdk {

    private static OppoSdk oppoSdk;
    private String mAppSecret;
    /**
     * Set only by initOnApplication and never reset; every other public method checks it before
     * touching GameCenterSDK.
     */
    private boolean sdkInit = false;

    private OppoSdk() {
    }

    public static OppoSdk getInstance() {
        if (oppoSdk == null) {
            oppoSdk = new OppoSdk();
        }
        return oppoSdk;
    }


    /**
     * 初始化SDK 写在Application中
     *
     * @param appSecret  后台分配的appSecret
     * @param appKey     后台分配的appKey 需要和meta-data中app_key的值相同
     * @param appContext
     */
    public void initOnApplication(String appSecret, String appKey, Context appContext) {
        // A repeat call keeps the first secret; a different appSecret passed later is ignored.
        if (sdkInit) {
            Log.e("OppoSdk", "已经初始化过了 ");
            return;
        }
        mAppSecret = appSecret;
        // The flag is set before the key check, so a mismatched or missing key still counts as
        // initialized.
        sdkInit = true;
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in; if the lookup throws,
            // applicationInfo stays null and the missing-key warning below is shown.
            applicationInfo = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            Toast.makeText(appContext, "初始化用的appKey和build.gradle配置的appKey不一样",
                    Toast.LENGTH_LONG).show();
            Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
            Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
            Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
            Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
            Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
        } else {
            // An absent app_key reads as an empty string, which differs from any non-empty appKey
            // and so triggers the warning.
            String appKeyFromMeta = applicationInfo.metaData.getString("app_key", "");
            if (!appKeyFromMeta.equals(appKey)) {
                Toast.makeText(appContext, "初始化用的appKey和build.gradle配置的appKey不一样",
                        Toast.LENGTH_LONG).show();
                Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
                Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
                Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
                Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
                Log.e("OppoSdk", "初始化用的appKey和build.gradle配置的appKey不一样");
            }
        }
        // 初始化开放平台SDK
        GameCenterSDK.init(mAppSecret, appContext);
    }

    /**
     * 游戏登录
     *
     * @param context
     * @param loginCallback
     */
    public void login(final Context context, final LoginCallback loginCallback) {
        // Before init, the callback gets loginFailed at once with "msg: not init".
        if (sdkInit) {
            // 调起登录功能
            GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
                @Override
                public void onSuccess(String data) {
                    // 登录成功后查询实名认证信息
                    if (loginCallback != null)
                        loginCallback.loginSuccess(data);
                    // This query starts only after loginSuccess has been delivered, so its outcome
                    // never changes what the caller was told.
                    GameCenterSDK.getInstance().doGetVerifiedInfo(
                            new ApiCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        Integer.parseInt(result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String msg, int code) {
                                    // code为1013时强制退出
                                    if (code == 1013) {
                                        // Ends the whole process with status 1; no callback is
                                        // notified first.
                                        System.exit(1);
                                    }
                                }
                            }
                    );


                }

                @Override
                public void onFailure(String msg, int code) {
                    // A failure with msg "cancel" and code 1 reaches the callback as
                    // "msg:cancel>>>>>code:1".
                    if (loginCallback != null)
                        loginCallback.loginFailed("msg:" + msg + ">>>>>code:" + code);
                }
            });
        } else {
            if (loginCallback != null)
                loginCallback.loginFailed("msg: not init");
            Log.e("OppoSdk", "not init");
        }
    }

    /**
     * 游戏退出
     */
    public void exitGame(final Activity activity, final ExitGameCallback exitGameCallback) {
        if (sdkInit) {
            // The exit callback fires only when the SDK calls exitGame; closing the activity is
            // left to the caller's callback.
            GameCenterSDK.getInstance().onExit(activity,
                    new GameExitCallback() {

                        @Override
                        public void exitGame() {
                            // 退出游戏activity
                            if (exitGameCallback != null)
                                exitGameCallback.exitGame();
                        }
                    });
        } else {
            // Without init no callback is invoked, so the caller gets no signal to close.
            Log.e("OppoSdk", "not init");
        }
    }

    public void chaoXiuXian() {
        if (sdkInit) {
            GameCenterSDK.getInstance().jumpLeisureSubject();
        } else {
            Log.e("OppoSdk", "not init");
        }
    }


    public void moreGame(final Context context) {
        if (sdkInit) {
            GameCenterSDK.getInstance().launchGameCenter(context);
        } else {
            Log.e("OppoSdk", "not init");
        }
    }

}
