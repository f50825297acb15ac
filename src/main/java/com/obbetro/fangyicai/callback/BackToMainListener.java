package com.obbetro.fangyicai.callback;

/**
 * Callback with one method; implementers define what backToMain does.
 */
public interface BackToMainListener {
    void backToMain();
}
