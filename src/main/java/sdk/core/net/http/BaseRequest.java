package sdk.core.net.http;

import sdk.core.net.http.api.HttpRequest;
import sdk.core.net.http.api.RequestBuilder;

/** A request whose body is of type T. */
public abstract class BaseRequest<T> implements HttpRequest {
    @Override
    public abstract RequestBuilder<T> newBuilder();
}
