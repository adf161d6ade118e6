package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.List;

/**
 * Stand-in for the OPPO ad SDK's native ad listener (see AdStandIn).
 */
public interface INativeAdListener {
    void onAdSuccess(List<INativeAdData> ads);

    void onAdFailed(int code, String msg);
}
