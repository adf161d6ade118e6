package com.nearme.game.sdk.callback;

/**
 * Stand-in for the OPPO game-center SDK's callback (see GameCenterSDK).
 */
public interface ApiCallback {
    void onSuccess(String data);

    void onFailure(String msg, int code);
}
