/*
 * Generic request listener that delivers a typed result or a failure message.
 */
package com.obbero.fastorder.net;

public interface HttpCallback<T> {

    public void onStart();

    public void onSuccess(T result);

    public void onFail(String message);

    public void onOffline();
}
