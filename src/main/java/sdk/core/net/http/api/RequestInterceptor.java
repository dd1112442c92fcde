package sdk.core.net.http.api;

/** May replace the request before it is sent (null keeps it) and sees the response (null offline). */
public interface RequestInterceptor {
    Object onRequest(Object request);

    void onResponse(Object response);
}
