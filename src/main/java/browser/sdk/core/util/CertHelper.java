package browser.sdk.core.util;

import android.net.Uri;

public final class CertHelper {
    /** The key under which a page's accepted certificate is remembered: its host. */
    public static String keyOf(String url) {
        return Uri.parse(url).getHost();
    }
}
