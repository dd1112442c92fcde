package sdk.core.net.http.api;

/** A request that is built through {@link #newBuilder()} and then sent with {@link #execute()}. */
public interface HttpRequest {
    RequestBuilder<?> newBuilder();

    void execute();
}
