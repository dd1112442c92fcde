/*
 * Returns a fresh OkHttpRequest on each call, so each caller gets its own client and builder.
 */
package sdk.core.net.http;

import android.content.Context;

import sdk.core.net.http.api.HttpRequest;

public class RequestFactory {
    public static<T> HttpRequest create(final Context context) {
        return new OkHttpRequest(context);
    }
}
