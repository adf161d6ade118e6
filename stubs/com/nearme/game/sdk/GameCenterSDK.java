package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

import java.util.UUID;

/**
 * Stand-in for the OPPO game-center SDK, a sign-in service that no registry serves. Login succeeds
 * with a fresh token once init had a non-empty secret; the pages it opens are plain intents.
 */
public class GameCenterSDK {
    public static final String ACTION_LEISURE_SUBJECT = "com.nearme.game.sdk.action.LEISURE_SUBJECT";
    public static final String ACTION_GAME_CENTER = "com.nearme.game.sdk.action.GAME_CENTER";
    private static GameCenterSDK sdk;
    private final String appSecret;
    private final Context context;

    private GameCenterSDK(String appSecret, Context context) {
        this.appSecret = appSecret;
        this.context = context.getApplicationContext();
    }

    public static void init(String appSecret, Context context) {
        sdk = new GameCenterSDK(appSecret, context);
    }

    public static GameCenterSDK getInstance() {
        return sdk;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (TextUtils.isEmpty(appSecret)) {
            callback.onFailure("appSecret is empty", 1001);
        } else {
            callback.onSuccess("token-" + UUID.randomUUID());
        }
    }

    /** Answers the signed-in user's age. */
    public void doGetVerifiedInfo(ApiCallback callback) {
        callback.onSuccess("18");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        open(context, ACTION_LEISURE_SUBJECT);
    }

    public void launchGameCenter(Context context) {
        open(context, ACTION_GAME_CENTER);
    }

    private static void open(Context context, String action) {
        Log.d("GameCenterSDK", action);
        context.startActivity(new Intent(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
