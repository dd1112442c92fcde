/*
 * Throttles installed-package queries through the shared MMKV store under key pkg. beforeCall
 * returns the cached list while it is under a minute old, or a stale or empty list when
 * PrivacyShield has no stored keys, and flags that it did so. afterCall copies an unflagged real
 * result into a new PackageCache.Entry stamped with the current time.
 */
package privacy.shield;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.privacy.shield.PrivacyShield;
import hook.framework.core.bridge.HookHandler;
import support.collections.ListUtils;

public final class PackageListHook extends HookHandler {
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", MMKV.MULTI_PROCESS_MODE);

    @Override
    public void beforeCall(HookHandler.MethodParam request) throws Throwable {
        PackageCache.Entry entry = cache.decodeParcelable("pkg", PackageCache.Entry.class);
        if (entry != null) {
            // This timestamp was set in afterCall; a value in the future fails the current >=
            // loadTs check and counts as stale.
            long loadTs = entry.timestamp;
            long current = System.currentTimeMillis();
            // Serve the cached list while it is less than a minute old
            if (current >= loadTs && current - loadTs <= 60000L) {
                request.setResult(entry.packages);
                request.extras().putBoolean("flag", true);
            } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
                // A stale list is still returned when there are no stored keys; otherwise the real
                // query runs and refreshes the cache.
                request.setResult(entry.packages);
                request.extras().putBoolean("flag", true);
            }
        } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
            // A new empty list rather than null, so callers see no packages.
            request.setResult(new ArrayList<>());
            request.extras().putBoolean("flag", true);
        }
    }

    @Override
    public void afterCall(HookHandler.MethodParam request) throws Throwable {
        // An unset flag means the real method produced this result, so it is cached.
        if (!request.extras().getBoolean("flag")) {
            Object pkgs = request.getResult();
            if (pkgs != null) {
                PackageCache.Entry entry = new PackageCache.Entry();
                // The raw cast assumes the hooked method returns PackageInfo elements, matching
                // the Entry's list type.
                ListUtils.addAll(entry.packages, (List) pkgs);
                entry.timestamp = System.currentTimeMillis();
                cache.encode("pkg", entry);
            }
        }
    }
}
