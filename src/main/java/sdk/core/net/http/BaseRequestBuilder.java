/*
 * Holds in public fields the values a RequestBuilder collects, so subclasses can implement the
 * setters and build on top of it. The request it belongs to is fixed at construction.
 */
package sdk.core.net.http;

import java.util.List;

import sdk.core.net.http.api.HttpRequest;
import sdk.core.net.http.api.RequestBuilder;
import sdk.core.net.http.api.RequestCallback;
import sdk.core.net.http.api.RequestInterceptor;
import sdk.core.net.http.api.ResponseConverter;

/** The settings a {@link RequestBuilder} collects for its request. */
public abstract class BaseRequestBuilder<T> implements RequestBuilder<T> {
    public final HttpRequest request;
    public String url;
    public T body;
    public int method;
    public RequestCallback callback;
    public ResponseConverter converter;
    /**
     * Starts as null; the first addInterceptor has to create the list.
     */
    public List<RequestInterceptor> interceptors;

    public BaseRequestBuilder(HttpRequest request) {
        this.request = request;
    }
}
