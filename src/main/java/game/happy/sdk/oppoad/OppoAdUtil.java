package game.happy.sdk.oppoad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import game.happy.sdk.oppoad.listener.OppoNativeAdListener;
import game.happy.sdk.oppoad.listener.VideoListener;
import game.qyg.sdk.oppoad.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide helper for the OPPO ads: it holds what the splash screen needs and shows native ads
 * and reward videos over the activity given to initOnActivity.
 */
public class OppoAdUtil {
    private static OppoAdUtil oppoAdUtil;

    public Drawable iconImgRes;
    public String splashAdId;
    /**
     * Opened when the splash ends; set by MainApplication.initSDK.
     */
    public Class nextActivity;

    /**
     * Set by initOnActivity; showNativeAd adds views to this activity.
     */
    private Activity mActivity;
    /**
     * -1 keeps the close button's layout size; any value above 0 is in dp.
     */
    private int interCloseSize = -1;
    /**
     * The native ad view shown for each position id; a new ad for the same id takes its place.
     */
    private final Map<String, View> nativeViews = new HashMap<>();

    private OppoAdUtil() {
    }

    public static OppoAdUtil getInstance() {
        if (oppoAdUtil == null) {
            oppoAdUtil = new OppoAdUtil();
        }
        return oppoAdUtil;
    }

    /**
     * interCloseSize is the close button's size in dp for every native ad (-1: the layout's own
     * size): callers give no way to tell a banner from an interstitial, so bannerCloseSize is not
     * used, and neither is gailv: no rule here turns a tap into a click the user did not make.
     */
    public void setCloseSize(int interCloseSize, int bannerCloseSize, int gailv) {
        this.interCloseSize = interCloseSize;
    }

    public void initOnActivity(Activity activity) {
        // Calling again sends later native ads to the new activity.
        mActivity = activity;
    }

    /**
     * Loads the native ads of posId and shows the one at index over the activity's content.
     */
    public void showNativeAd(final String posId, final int index, final OppoNativeAdListener listener) {
        new NativeAd(mActivity, posId, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> ads) {
                // index counts from 0 among the loaded ads; a list that is too short gives
                // loadError and shows nothing.
                if (index < ads.size()) {
                    showNativeView(posId, ads.get(index), listener);
                } else {
                    listener.loadError("no ad at " + index);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                listener.loadError("code:" + code + " msg:" + msg);
            }
        }).loadAd();
    }

    private void showNativeView(final String posId, final INativeAdData ad, final OppoNativeAdListener listener) {
        // Removing first keeps at most one view per posId on screen.
        removeNativeView(posId);
        FrameLayout contentLayout = mActivity.findViewById(android.R.id.content);
        // Inflated against the content layout for its layout params but not attached until addView
        // below.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.native_ad, contentLayout, false);
        ((ImageView) view.findViewById(R.id.native_img)).setImageDrawable(ad.getImage());
        ((TextView) view.findViewById(R.id.native_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.native_desc)).setText(ad.getDesc());
        View close = view.findViewById(R.id.native_close);
        if (interCloseSize > 0) {
            // dp to pixels, rounded: 15 dp at density 1.5 gives 22.5, plus 0.5 is 23 pixels.
            int size = (int) (interCloseSize * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            close.getLayoutParams().width = size;
            close.getLayoutParams().height = size;
        }
        // Closing removes the view and reports onClose only, never onClick.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNativeView(posId);
                listener.onClose();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK hears of the click first; then the view is removed, so each ad ends
                // once.
                ad.onAdClick(v);
                removeNativeView(posId);
                listener.onClick();
            }
        });
        // Attached before onAdShow, so the SDK gets a view on screen; kept in the map so the next
        // ad for posId replaces it.
        contentLayout.addView(view);
        nativeViews.put(posId, view);
        ad.onAdShow(view);
        listener.loadSuccess(posId);
    }

    private void removeNativeView(String posId) {
        View view = nativeViews.remove(posId);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Loads and plays a reward video: onReward once it is earned, onCancel when it is closed before
     * that, onFailed when none loads.
     */
    public void showVideoAd(Activity activity, String posId, final VideoListener listener) {
        // One-slot array because the listener must reach the ad built in this very expression, and
        // a local could not be used before it is assigned.
        final RewardVideoAd[] videoAd = new RewardVideoAd[1];
        videoAd[0] = new RewardVideoAd(activity, posId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                // Plays as soon as it loads; callers have no separate show step.
                videoAd[0].showAd();
            }

            @Override
            public void onAdFailed(int code, String msg) {
                listener.onFailed("code:" + code + " msg:" + msg);
            }

            @Override
            public void onReward(Object... objects) {
                listener.onReward(objects);
            }

            @Override
            public void onVideoPlayClose(long currentPosition) {
                // Closing reports onCancel with the play position in milliseconds.
                listener.onCancel("closed at " + currentPosition + " ms");
            }
        });
        videoAd[0].loadAd();
    }
}
