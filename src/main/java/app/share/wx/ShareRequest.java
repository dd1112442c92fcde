/*
 * Builds a share request: a type code plus a Bundle of keyed values, filled by static put helpers
 * that skip a null bundle or an empty key, and for strings also an empty value. createWxShare uses
 * type 1 when isCircle and 0 otherwise, stores share type 6 and the web URL, then adds the title,
 * summary and bitmap.
 */
package app.share.wx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

public class ShareRequest {

    public final int type;

    public final Bundle bundle;


    public static void putWxParams(Bundle bundle, String title, String summary, Bitmap bitmap) {
        putStringIfNotEmpty(bundle, "key_wx_title", title);
        putStringIfNotEmpty(bundle, "key_wx_summary", summary);
        putBitmapIfNotEmpty(bundle, "key_wx_bitmap", bitmap);
    }

    public static void putStringIfNotEmpty(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    public static void putBitmapIfNotEmpty(Bundle bundle, String key, Bitmap value) {
        // Unlike the string helper, a null bitmap is still stored under the key.
        if (bundle != null && !TextUtils.isEmpty(key)) {
            bundle.putParcelable(key, value);
        }
    }

    public static void putIntIfNotEmpty(Bundle bundle, String key, int value) {
        // Any int is stored once bundle and key pass; no value counts as empty.
        if (bundle != null && !TextUtils.isEmpty(key)) {
            bundle.putInt(key, value);
        }
    }


    public ShareRequest(int type) {
        this.type = type;
        // Each request owns a fresh Bundle, filled after construction through the public field.
        bundle = new Bundle();
    }


    public static ShareRequest createWxShare(boolean isCircle, String webPageUrl, Bitmap upImgBitmap, String title, String summary) {
        int type = isCircle ? 1 : 0;
        ShareRequest request = new ShareRequest(type);
        Bundle bundle = request.bundle;
        putIntIfNotEmpty(bundle, "key_wx_share_type", 6);
        putStringIfNotEmpty(bundle, "key_wx_web_url", webPageUrl);
        putWxParams(bundle, title, summary, upImgBitmap);
        return request;
    }



    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

}
