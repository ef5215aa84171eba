package com.lorlenix.wygamesdk.base;

/**
 * A screen of an MVP pair; its presenter registers itself here while being constructed.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
