package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.AdStandIn;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.Collections;

/**
 * Stand-in for the OPPO ad SDK's native ad (see AdStandIn): one placeholder ad a request.
 */
public class NativeAd {
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (AdStandIn.noAd) {
            handler.post(() -> listener.onAdFailed(AdStandIn.NO_AD_CODE, AdStandIn.NO_AD_MSG));
            return;
        }
        INativeAdData ad = new INativeAdData() {
            @Override
            public String getTitle() {
                return "广告 " + posId;
            }

            @Override
            public String getDesc() {
                return "原生广告";
            }

            @Override
            public Drawable getImage() {
                return new ColorDrawable(0xFF0288D1);
            }

            @Override
            public void onAdShow(View view) {
                Log.d("NativeAd", "show " + posId);
            }

            @Override
            public void onAdClick(View view) {
                Log.d("NativeAd", "click " + posId);
            }
        };
        handler.post(() -> listener.onAdSuccess(Collections.singletonList(ad)));
    }
}
