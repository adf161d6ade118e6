package game.happy.sdk;

/**
 * Outcome of one reward video shown by SDKHelper.
 */
public interface RewardListener {
    /**
     * Only two outcomes; a closed video has no separate call here.
     */
    void success();
    void failed();
}
