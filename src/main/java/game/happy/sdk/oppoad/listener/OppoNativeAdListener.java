package game.happy.sdk.oppoad.listener;

/**
 * Events of one native ad shown by OppoAdUtil.showNativeAd.
 */
public interface OppoNativeAdListener {
    void onClose();

    void onClick();

    /**
     * code is the position id of the ad that was shown.
     */
    void loadSuccess(String code);

    void loadError(String msg);
}
