package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdStandIn;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Stand-in for the OPPO ad SDK's splash ad (see AdStandIn): a plain placeholder above the given
 * bottom area, dismissed after the fetch timeout.
 */
public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;

    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        if (AdStandIn.noAd) {
            handler.post(() -> listener.onAdFailed(AdStandIn.NO_AD_MSG));
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(activity);
        ad.setText("开屏广告 " + posId);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3949AB);
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (params.bottomArea != null) {
            layout.addView(params.bottomArea);
        }
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view = layout;
        handler.post(listener::onAdShow);
        handler.postDelayed(listener::onAdDismissed, params.fetchTimeout);
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
