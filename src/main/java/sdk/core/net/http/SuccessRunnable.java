/*
 * Main-thread half of a successful response: reads the text ResponseCallback stored, passes it raw
 * or through the builder's converter to onSuccess, then calls onFinish. It reads the builder's
 * callback and converter when it runs, not when it was posted.
 */
package sdk.core.net.http;

import sdk.core.net.http.api.RequestCallback;

public class SuccessRunnable implements Runnable {
    public final ResponseCallback responseCallback;

    public SuccessRunnable(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void run() {
        RequestCallback callback = responseCallback.okHttpRequest.builder.callback;
        if (callback != null) {
            try {
                // 转换Response数据
                if (responseCallback.okHttpRequest.builder.converter == null) {
                    callback.onSuccess(responseCallback.body);
                } else {
                    callback.onSuccess(responseCallback.okHttpRequest.builder.converter.convert(false, responseCallback.body));
                }
            } catch (AdSettings e) {
                responseCallback.okHttpRequest.builder.callback.onError(e.getCode(), e.getMessage());
            }
            responseCallback.okHttpRequest.builder.callback.onFinish();
        }
    }
}
