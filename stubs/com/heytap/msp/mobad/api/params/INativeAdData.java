package com.heytap.msp.mobad.api.params;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the OPPO ad SDK's native ad content (see AdStandIn).
 */
public interface INativeAdData {
    String getTitle();

    String getDesc();

    Drawable getImage();

    /** Reports that the ad is on screen in view. */
    void onAdShow(View view);

    /** Reports a tap on the ad. */
    void onAdClick(View view);
}
