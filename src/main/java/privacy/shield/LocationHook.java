/*
 * Serves location reads from a multi-process MMKV store. beforeCall may short-circuit the hooked
 * call with a cached Location or null and marks that in the request extras. afterCall stores an
 * unmarked real result with a timestamp in its extras. The flag links the two halves, so a value
 * served from cache is never written back.
 */
package privacy.shield;

import android.location.Location;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import app.privacy.shield.PrivacyShield;
import hook.framework.core.bridge.HookHandler;

public final class LocationHook extends HookHandler {
    /**
     * The same store id is opened by the package and process list hooks, which use other keys.
     */
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", MMKV.MULTI_PROCESS_MODE);

    @Override
    public void beforeCall(HookHandler.MethodParam request) throws Throwable {
        Location location = cache.decodeParcelable("loc", Location.class);
        if (location != null) {
            long loadTs;
            // A cached Location without extras counts as timestamp 0, so it is always stale under
            // the five-minute window.
            if (location.getExtras() == null) {
                loadTs = 0L;
                location.setExtras(new Bundle());
            } else {
                loadTs = location.getExtras().getLong("ts");
            }
            // The check current >= loadTs treats a timestamp in the future, such as after a clock
            // change, as stale.
            long current = System.currentTimeMillis();
            // Serve the cached location while it is less than five minutes old
            if (current >= loadTs && current - loadTs <= 300000L) {
                request.setResult(location);
                request.extras().putBoolean("flag", true);
            } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
                request.setResult(location);
                request.extras().putBoolean("flag", true);
            }
        } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
            // With nothing cached and no stored keys, the caller gets null and the real method
            // does not run.
            request.setResult(null);
            request.extras().putBoolean("flag", true);
        }
    }

    @Override
    public void afterCall(HookHandler.MethodParam request) throws Throwable {
        // getBoolean returns false when beforeCall set no flag, so only real results are cached.
        if (!request.extras().getBoolean("flag")) {
            Object loc = request.getResult();
            if (loc != null) {
                Location location = (Location) loc;
                if (location.getExtras() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ts", System.currentTimeMillis());
                    location.setExtras(bundle);
                } else {
                    location.getExtras().putLong("ts", System.currentTimeMillis());
                }
                cache.encode("loc", location);
            }
        }
    }
}
