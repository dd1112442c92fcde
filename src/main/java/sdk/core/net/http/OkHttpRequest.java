/*
 * Runs asynchronous HTTP calls through OkHttp. newBuilder creates an inner builder whose setters
 * fill the request fields, and its build returns this same OkHttpRequest, so execute reads those
 * fields afterward. execute checks connectivity, builds a POST or GET request and enqueues it with
 * a ResponseCallback, which delivers the result to the builder's RequestCallback. A client-level
 * interceptor wraps each network call with the builder's RequestInterceptors and retries after a
 * socket timeout. Started calls are kept in a static map keyed by URL path, and newBuilder must
 * run before execute because execute dereferences builder.
 */
package sdk.core.net.http;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import common.text.codec.decoder.StringDecoder;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.core.net.http.api.HttpRequest;
import sdk.core.net.http.api.RequestBuilder;
import sdk.core.net.http.api.RequestCallback;
import sdk.core.net.http.api.RequestInterceptor;
import sdk.core.net.http.api.ResponseConverter;
import sdk.core.net.report.EventReporter;
import sdk.util.network.NetworkUtils;

public class OkHttpRequest extends BaseRequest<RequestBody> {
    /**
     * Shared by every call made through this instance: the interceptor's getAndAdd allows one
     * retry, and ResponseCallback.onResponse resets it to 0.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);
    public OkHttpClient client;
    /**
     * Replaced on each newBuilder call and read when the interceptor, execute and the response
     * classes run, not captured per call.
     */
    public BaseRequestBuilder<RequestBody> builder;
    public Context context;
    /**
     * Created lazily by ResponseCallback on the main looper, then reused for later posts.
     */
    public Handler handler;
    /**
     * Fallback charset that ResponseCallback uses when the response's content type names none.
     */
    public final Charset charset = Charset.forName(StringDecoder.decode(""));

    static {
        StringDecoder.decode("");
    }

    public OkHttpRequest(Context context) {
        // Keeps the application context, which outlives any single component, for the network
        // check in execute.
        this.context = context.getApplicationContext();
        // Read and write time out after 30 s and connect after 10 s; DNS lookups go through
        // FilterItem.
        client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true).dns(new FilterItem()).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // With no builder or no interceptors the request passes straight through at the
                // final proceed.
                if (builder != null) {
                    if (builder.interceptors != null) {
                        Response response;
                        try {
                            // 执行请求之前修改request
                            for (RequestInterceptor interceptor : builder.interceptors) {
                                // Each interceptor may replace the request; a null return keeps
                                // the previous one, so changes chain in list order.
                                Request newRequest = (Request) interceptor.onRequest(request);
                                if (newRequest == null) {
                                    continue;
                                }
                                request = newRequest;
                            }
                            response = chain.proceed(request);
                            // 执行请求之后解析response
                            for (RequestInterceptor interceptor : builder.interceptors) {
                                interceptor.onResponse(response);
                            }
                            // Clearing after delivery means the interceptors see just one
                            // response; later calls through the same builder pass through
                            // unchanged.
                            builder.interceptors.clear();
                            return response;
                        } catch (SocketTimeoutException e) {
                            // retry once after a timeout
                            while (retryCount.getAndAdd(1) < 1) {
                                try {
                                    response = chain.proceed(request);
                                    for (RequestInterceptor interceptor : builder.interceptors) {
                                        interceptor.onResponse(response);
                                    }
                                    builder.interceptors.clear();
                                    return response;
                                } catch (SocketTimeoutException ex) {
                                    // try again while retries are left
                                } catch (Exception e2) {
                                    // Any other failure on the retry falls back to one plain
                                    // proceed whose exceptions reach OkHttp, and the interceptors
                                    // are skipped.
                                    return chain.proceed(request);
                                }
                            }
                        } catch (Exception e2) {
                            // Non-timeout exceptions, including ones thrown by an interceptor,
                            // likewise get a single plain proceed.
                            return chain.proceed(request);
                        }
                    }
                }
                return chain.proceed(request);
            }
        }).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Defers to the platform's default hostname verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        }).build();
    }

    /**
     * Non-static inner class, so build can hand back the enclosing OkHttpRequest.
     */
    public class RequestBuilder2 extends BaseRequestBuilder<RequestBody> {

        public RequestBuilder2(HttpRequest context) {
            super(context);
        }

        @Override
        public RequestBuilder2 setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public RequestBuilder2 setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        @Override
        public RequestBuilder2 setMethod(int method) {
            this.method = method;
            return this;
        }

        @Override
        public RequestBuilder2 setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public RequestBuilder<RequestBody> setConverter(ResponseConverter converter) {
            this.converter = converter;
            return this;
        }

        @Override
        public RequestBuilder<RequestBody> addInterceptor(RequestInterceptor interceptor) {
            // Null interceptors are ignored, and the list is made only on the first add, so it
            // stays null when none are given, which the interceptor checks.
            if(interceptor == null) {
                return this;
            }
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        @Override
        public HttpRequest build() {
            // Returns the enclosing request itself; the settings stay on its builder field.
            return OkHttpRequest.this;
        }
    }

    @Override
    public RequestBuilder<RequestBody> newBuilder() {
        builder = new RequestBuilder2(this);
        return builder;
    }

    /**
     * Maps a URL path to a weak reference, so the map does not keep a call alive; a later call
     * with the same path overwrites the entry.
     */
    public static HashMap<String, WeakReference<Call>> callCache;

    /**
     * Double-checked creation under the class lock, so the map is created once even when first
     * requests race.
     */
    public static void initCache() {
        if (callCache == null) {
            synchronized (OkHttpRequest.class) {
                if (callCache == null) {
                    callCache = new HashMap<>();
                }
            }
        }
    }

    @Override
    public void execute() {
        // Offline branch: reports an event, gives each interceptor a null response, reports error
        // -4114 and finish to the callback, and never contacts the network.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (EventReporter.getInstance() != null) {
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder.decode(""), builder.url);
                bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                EventReporter.getInstance().report(67244149, bundle);
            }
            if (builder.interceptors != null) {
                for (RequestInterceptor interceptor : builder.interceptors) {
                    try {
                        // An interceptor's exception is swallowed so the rest still run and the
                        // callback still fires.
                        interceptor.onResponse(null);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                builder.interceptors.clear();
            }
            RequestCallback callback = builder.callback;
            if (callback != null) {
                callback.onError(-4114, StringDecoder.decode(""));
                callback.onFinish();
            }
            return;
        }
        Request.Builder builder = new Request.Builder().url(this.builder.url);
        // 17: POST, 34: GET
        switch (this.builder.method) {
            case 17:
                builder.post(this.builder.body);
                break;
            case 34:
                builder.get();
                break;
        }
        RequestCallback callback = this.builder.callback;
        if (callback != null) {
            // onStart runs on the thread that called execute, before the call is enqueued.
            callback.onStart();
        }
        Call call = client.newCall(builder.build());
        // enqueue returns at once; OkHttp later calls ResponseCallback on its own worker thread.
        call.enqueue(new ResponseCallback(this));
        initCache();
        Uri uri = Uri.parse(this.builder.url);
        if (uri.getPath() != null) {
            callCache.put(uri.getPath(), new WeakReference<Call>(call));
        }
    }
}
