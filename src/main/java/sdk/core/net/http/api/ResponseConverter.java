package sdk.core.net.http.api;

import sdk.core.net.http.AdSettings;

/** Turns the response text into the result handed to {@link RequestCallback#onSuccess}. */
public interface ResponseConverter {
    Object convert(boolean cached, String body) throws AdSettings;
}
