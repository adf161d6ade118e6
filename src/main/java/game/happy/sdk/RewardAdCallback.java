package game.happy.sdk;

/**
 * The game's callback for SDKHelper.showVideoAd.
 */
public interface RewardAdCallback {
    /**
     * The three ways one reward video can end for the game.
     */
    void onRewardSuccess();
    void onRewardFailed();
    void onRewardCancel();
}
