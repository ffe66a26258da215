package com.belvaza.sdk.callback;

/**
 * Set by the game: exitGame asks the game to quit, reLogin asks it to return to its login step.
 */
public interface BelvaZaExitCallBack {
    public void exitGame();

    public void reLogin();
}
