package com.lorlenix.wygamesdk.result;

/**
 * Result handed back to the game.
 */
public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
