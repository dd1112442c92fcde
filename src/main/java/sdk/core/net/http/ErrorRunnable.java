/*
 * Runnable that ResponseCallback.onFailure posts to the main-thread Handler when the failure
 * arrives on another thread; it passes the stored IOException's message to the request's callback
 * with code -4113, then calls onFinish.
 */
package sdk.core.net.http;

import java.io.IOException;

import sdk.core.net.http.api.RequestCallback;

public class ErrorRunnable implements Runnable {
    public final ResponseCallback responseCallback;
    public final IOException exception;

    public ErrorRunnable(ResponseCallback responseCallback, IOException e) {
        this.responseCallback = responseCallback;
        this.exception = e;
    }

    @Override
    public void run() {
        RequestCallback callback = responseCallback.okHttpRequest.builder.callback;
        if (callback != null) {
            callback.onError(-4113, exception.getMessage());
            callback.onFinish();
        }
    }
}
