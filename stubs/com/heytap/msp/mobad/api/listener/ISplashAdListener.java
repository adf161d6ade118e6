package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the OPPO ad SDK's splash listener (see AdStandIn).
 */
public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String msg);

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdClick();

    void onAdDismissed();
}
