package sdk.core.net.http.api;

/** Told of a request's start, its converted result or error, and its end, on the main thread. */
public interface RequestCallback {
    void onStart();

    void onSuccess(Object result);

    void onError(int code, String message);

    void onFinish();
}
