package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Small working replacement for the TalkingData analytics SDK, which no registry serves: it keeps
 * what it is told in these public fields, where a run can read it, and logs it.
 */
public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";
    public static String appId;
    public static String channel;
    public static String accountId;
    public static TalkingDataProfile profile;
    /** "eventId value params", one an event. */
    public static final List<String> events = new ArrayList<>();
    /** "accountId levelId", one a level passed. */
    public static final List<String> levelsPassed = new ArrayList<>();

    public static void init(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channel = channel;
        Log.i(TAG, "init " + appId + " " + channel);
    }

    /** A random id, kept in the app's preferences from the first call on. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("talkingdata", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static void onLogin(String accountId, TalkingDataProfile profile) {
        TalkingDataSDK.accountId = accountId;
        TalkingDataSDK.profile = profile;
        Log.i(TAG, "login " + accountId + " " + profile);
    }

    public static void onProfileUpdate(TalkingDataProfile profile) {
        TalkingDataSDK.profile = profile;
        Log.i(TAG, "profile " + profile);
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        events.add(eventId + " " + value + " " + params);
        Log.i(TAG, "event " + events.get(events.size() - 1));
    }

    public static void onLevelPass(String accountId, String levelId) {
        levelsPassed.add(accountId + " " + levelId);
        Log.i(TAG, "level passed " + levelId);
    }
}
