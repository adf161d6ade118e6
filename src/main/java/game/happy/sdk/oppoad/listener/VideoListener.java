package game.happy.sdk.oppoad.listener;

/**
 * Outcome of one reward video played by OppoAdUtil.showVideoAd.
 */
public interface VideoListener {
    /**
     * Gets the SDK's reward arguments as they arrive.
     */
    void onReward(Object... paramObjects);

    void onFailed(String msg);

    void onCancel(String msg);
}
