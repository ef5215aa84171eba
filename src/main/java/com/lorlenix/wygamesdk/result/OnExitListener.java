package com.lorlenix.wygamesdk.result;

/**
 * Called when the player confirms leaving the game.
 */
public interface OnExitListener {
    void onExit();
}
