package app.sdk.core.base.feature.content.parser;

import org.json.JSONObject;

/** Turns a content response into the caller's items; fromNetwork is false for cached data. */
public interface DataParser {
    Object parse(JSONObject json, boolean fromNetwork);
}
