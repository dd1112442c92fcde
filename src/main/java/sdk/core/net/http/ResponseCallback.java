/*
 * Receives OkHttp's asynchronous result for one OkHttpRequest and delivers it to the builder's
 * RequestCallback on the main thread: directly when already there, otherwise by posting
 * ErrorRunnable or SuccessRunnable through the request's lazily created main-looper Handler.
 * Non-2xx responses and body read failures are routed into onFailure, so the callback sees them as
 * errors with code -4113. Each outcome is also reported to EventReporter when an instance exists.
 */
package sdk.core.net.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.Charset;

import common.text.codec.decoder.StringDecoder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.core.net.http.api.RequestCallback;
import sdk.core.net.report.EventReporter;

public class ResponseCallback implements Callback {
    public final OkHttpRequest okHttpRequest;
    /**
     * Decoded response text, set in onResponse before SuccessRunnable is posted, which then reads
     * it from here.
     */
    public String body;

    public ResponseCallback(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
        body = null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The callback runs inline only on the main thread; from any other thread it is handed to
        // the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            RequestCallback callback = okHttpRequest.builder.callback;
            if (callback != null) {
                callback.onError(-4113, e.getMessage());
                callback.onFinish();
            }
        } else {
            if (okHttpRequest.handler == null) {
                okHttpRequest.handler = new Handler(Looper.getMainLooper());
            }
            okHttpRequest.handler.post(new ErrorRunnable(this, e));
        }
        // The report is made after delivery starts; when delivery was posted, it can be sent
        // before the callback runs.
        if(EventReporter.getInstance()!=null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), okHttpRequest.builder.url);
            bundle.putString(StringDecoder.decode(""), e.getMessage());
            EventReporter.getInstance().report(67244149, bundle);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Resetting lets a later timeout through this request retry again.
        okHttpRequest.retryCount.set(0);
        // For example a 404 closes the response and becomes onFailure with the message "HTTP 404",
        // which reaches the callback as error -4113.
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody.contentType();
        Charset cs = okHttpRequest.charset;
        try {
            // Uses the Content-Type charset when one is given, otherwise the request's default;
            // any exception while reading it keeps the default.
            if (mediaType != null) {
                cs = mediaType.charset(okHttpRequest.charset);
            }
        } catch (Exception exception) {
            //ignore
        }
        try {
            // bytes() reads the whole body into memory; failures are wrapped as IOException when
            // needed and sent to onFailure.
            body = new String(responseBody.bytes(), cs.name());
        } catch (Exception e) {
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            RequestCallback callback = okHttpRequest.builder.callback;
            if (callback != null) {
                try {
                    // 转换Response数据
                    if (okHttpRequest.builder.converter == null) {
                        callback.onSuccess(body);
                    } else {
                        callback.onSuccess(okHttpRequest.builder.converter.convert(false, body));
                    }
                } catch (AdSettings e2) {
                    callback.onError(e2.getCode(), e2.getMessage());
                }
                callback.onFinish();
            }
        } else {
            if (okHttpRequest.handler == null) {
                okHttpRequest.handler = new Handler(Looper.getMainLooper());
            }
            okHttpRequest.handler.post(new SuccessRunnable(this));
        }
        if (EventReporter.getInstance() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), okHttpRequest.builder.url);
            bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            EventReporter.getInstance().report(67244149, bundle);
        }
    }
}
