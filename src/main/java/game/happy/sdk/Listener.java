package game.happy.sdk;

/**
 * Tap on the video float button.
 */
public interface Listener {
    /**
     * Takes no arguments; called once for each tap.
     */
    void onClicked();
}
