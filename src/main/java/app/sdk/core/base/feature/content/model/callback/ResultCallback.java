package app.sdk.core.base.feature.content.model.callback;

import app.sdk.core.base.feature.content.status.ErrorCode;

/** Gets a content request's cached result, then its network result or error. */
public interface ResultCallback<T> {
    void onCached(T result);

    void onSuccess(T result);

    void onError(ErrorCode errorCode);
}
