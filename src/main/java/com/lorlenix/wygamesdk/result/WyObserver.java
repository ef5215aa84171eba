/*
 * Base RxJava observer for server replies: onNext reads the ResponseBody into the inherited body
 * string for getBody, and errors are logged with an optional tag prefix. onSubscribe and
 * onComplete do nothing.
 */
package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Receives a server reply; subclasses call super.onNext first, then read it with getBody.
 */
public class WyObserver<T extends ResponseBody> extends BodyReader implements Observer<T> {
    /**
     * Prefix for log lines; empty with the no-argument constructor.
     */
    private final String tag;

    public WyObserver() {
        this("");
    }

    public WyObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        try {
            // string() reads the whole body once. A read error sets body to null, so getBody then
            // returns null instead of an earlier reply.
            body = value.string();
        } catch (IOException e) {
            body = null;
            ToastUtils.logError(tag + e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only logs; subclasses that call super add their own UI handling.
        ToastUtils.logError(tag + e);
    }

    @Override
    public void onComplete() {
    }
}
