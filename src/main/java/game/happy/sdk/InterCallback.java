package game.happy.sdk;

/**
 * Told by the game's AdAdapter when its interstitial has ended.
 */
public interface InterCallback {
    /**
     * Takes no result; called after the interstitial has closed.
     */
    void showNextInter();
}
