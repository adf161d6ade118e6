package game.happy.sdk;

/**
 * Lets the game show its own banner and interstitial; each returns true when it did.
 */
public interface AdAdapter {
    boolean showBannerAd();
    /**
     * Returning false means the game did not show this ad.
     */
    boolean showInterAd(InterCallback callback);
}
