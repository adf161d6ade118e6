package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the OPPO ad SDK's reward video listener (see AdStandIn).
 */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onReward(Object... objects);

    /** The video was closed before its end, at currentPosition ms. */
    void onVideoPlayClose(long currentPosition);
}
