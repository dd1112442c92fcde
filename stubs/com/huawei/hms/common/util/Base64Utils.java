// Stand-in for Huawei HMS base's Base64Utils (not served by Maven Central): Base64 text of bytes and
// back, through android.util.Base64 without line breaks.
package com.huawei.hms.common.util;

import android.util.Base64;

public final class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
