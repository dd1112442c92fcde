/*
 * load hands the item straight back as a StickerInfo, synchronously on the caller's thread. parse
 * wraps a template in a SessionListener and sets needsPermission when the template names a
 * permission the app has not been granted.
 */
package app.studio.base.camera.feature.cutout.template;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.studio.base.camera.AppContext;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;

/** Loads a repository template for the session and checks the permission it needs. */
public final class TemplateLoader {
    private TemplateLoader() {
    }

    public interface Callback {
        void onLoaded(StickerInfo templateHandleInfo);
    }

    public static void load(Object item, Callback callback) {
        // The item must be a StickerInfo, or the cast throws ClassCastException; the callback runs
        // before load returns.
        callback.onLoaded((StickerInfo) item);
    }

    public static SessionListener parse(StickerInfo info) {
        // A null permission means none is needed, so needsPermission stays false.
        boolean denied = info.permission != null && ContextCompat.checkSelfPermission(AppContext.get(),
                info.permission) != PackageManager.PERMISSION_GRANTED;
        return new SessionListener(info, denied);
    }
}
