/*
 * Sends analytics to TalkingData through one lazily created shared instance. init must run first:
 * it saves the context, reads the app's version name, starts the SDK with a channel, and logs in
 * an anonymous profile keyed by the device id. Every later method checks the initEnd flag that
 * init sets; event and onLevelComplete forward to the SDK only when it is set, and each method
 * logs "not init" when it is not.
 */
package com.game.tdutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;

public class TDUtil {
    private Context mContext;
    private boolean initEnd = false;
    private static TDUtil tdUtil;
    private String app_version;

    private TDUtil() {
    }

    public static TDUtil getInstance() {
        if (tdUtil == null) {
            tdUtil = new TDUtil();
        }
        return tdUtil;
    }

    public void init(Context context, String appId, String channelId) {
        // An empty appId returns before initEnd is set, so a later call with a real id can still
        // initialize; once the flag is set, every further call returns here.
        if (initEnd || TextUtils.isEmpty(appId)) {
            return;
        }
        initEnd = true;
        mContext = context;
        // packageInfo also supplies the fallback channel: with an empty channelId, package
        // com.example.game becomes channel com_example_game.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 初始化sdk并统计激活用户
        TalkingDataSDK.init(context, appId, TextUtils.isEmpty(channelId) ? packageInfo.packageName.replace(".", "_") : channelId, "");//channel可选
        // The anonymous profile carries the app version in property 1 and logs in under the same
        // device id that onLevelComplete later reports with.
        TalkingDataProfile profile = TalkingDataProfile.createProfile();
        profile.setType(TalkingDataProfileType.ANONYMOUS);
        profile.setProperty1(app_version);
        //匿名用户
        TalkingDataSDK.onLogin(TalkingDataSDK.getDeviceId(context), profile);
        TalkingDataSDK.onProfileUpdate(profile);

    }

    public void event(String eventId) {
        Log.d("qygad", eventId);
        if (initEnd) {
            // Each event is sent with a value of 0 and an empty parameter map.
            TalkingDataSDK.onEvent(mContext, eventId, 0d, new HashMap<>());
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    //开始关卡
    public void onLevelBegin(String levelId) {
        if (!initEnd) {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    //完成关卡
    public void onLevelComplete(String levelId) {
        if (initEnd) {
            TalkingDataSDK.onLevelPass(TalkingDataSDK.getDeviceId(mContext), levelId);
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    //关卡失败
    public void onLevelFailed(String levelId, String failedCause) {
        if (!initEnd) {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }


}
