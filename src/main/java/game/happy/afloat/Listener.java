package game.happy.afloat;

/**
 * Taps on the float menu: the button itself and each of its entries.
 */
public interface Listener {
    /**
     * Called on every tap, whether it opens or closes the menu.
     */
    void onClickBtnUser();

    void onClickKeFu();

    void onClickYinSi();

    void onClickMoreGame();
}
