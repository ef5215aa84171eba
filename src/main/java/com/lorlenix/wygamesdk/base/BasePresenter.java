package com.lorlenix.wygamesdk.base;

/**
 * Declares start(), the one call every presenter implements.
 */
public interface BasePresenter {

    void start();
}
