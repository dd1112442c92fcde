package sdk.core.net.http.api;

/** Sets up a request: url, body, method (17 POST, 34 GET), callback, converter and interceptors. */
public interface RequestBuilder<T> {
    RequestBuilder<T> setUrl(String url);

    RequestBuilder<T> setBody(T body);

    RequestBuilder<T> setMethod(int method);

    RequestBuilder<T> setCallback(RequestCallback callback);

    RequestBuilder<T> setConverter(ResponseConverter converter);

    RequestBuilder<T> addInterceptor(RequestInterceptor interceptor);

    HttpRequest build();
}
