package game.happy.opposdk;

/**
 * Told by OppoSdk.exitGame when the user confirms leaving the game.
 */
public interface ExitGameCallback {
    /**
     * Takes no arguments; runs only after the user confirms.
     */
    void exitGame();
}
