package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdStandIn;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

/**
 * Stand-in for the OPPO ad SDK's reward video (see AdStandIn): a plain full-screen view with a
 * close control. Left to run for LENGTH_MS it rewards; closed before that it reports the close.
 */
public class RewardVideoAd {
    public static final long LENGTH_MS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (AdStandIn.noAd) {
            handler.post(() -> listener.onAdFailed(AdStandIn.NO_AD_CODE, AdStandIn.NO_AD_MSG));
        } else {
            handler.post(listener::onAdSuccess);
        }
    }

    public void showAd() {
        Activity activity = (Activity) context;
        FrameLayout video = new FrameLayout(activity);
        video.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(activity);
        text.setText("视频广告 " + posId);
        text.setTextColor(Color.WHITE);
        video.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        video.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        activity.addContentView(video, new ViewGroup.LayoutParams(-1, -1));
        long start = SystemClock.uptimeMillis();
        handler.postDelayed(() -> {
            ((ViewGroup) video.getParent()).removeView(video);
            listener.onReward();
        }, LENGTH_MS);
        close.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            ((ViewGroup) video.getParent()).removeView(video);
            listener.onVideoPlayClose(SystemClock.uptimeMillis() - start);
        });
    }
}
