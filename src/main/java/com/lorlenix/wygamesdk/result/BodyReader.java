package com.lorlenix.wygamesdk.result;

import com.google.gson.Gson;

/**
 * Keeps a server reply's text and parses it. Not generic on purpose: classes that extend
 * WyObserver raw still get the typed getBody.
 */
public class BodyReader {
    protected String body;

    /**
     * The last reply parsed as the given class, or null when there is none.
     */
    public <B> B getBody(Class<B> type) {
        return new Gson().fromJson(body, type);
    }
}
