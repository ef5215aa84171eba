package com.lorlenix.wygamesdk.result;

/**
 * The SDK's own result callbacks (init, login, pay) inside WyGameHandler.
 */
public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
