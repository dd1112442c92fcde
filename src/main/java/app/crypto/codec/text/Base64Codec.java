package app.crypto.codec.text;

import android.util.Base64;

/** Base64 for the text codecs. */
public final class Base64Codec {
    private Base64Codec() {}

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
