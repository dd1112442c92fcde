/*
 * Throttles running-process queries through the shared MMKV store under key appls. beforeCall
 * returns a cached list under a minute old, or a stale or empty list when PrivacyShield has no
 * stored keys, and sets a flag in the request extras. afterCall caches only unflagged real
 * results, copied into a new ProcessListCache with the current time.
 */
package privacy.shield;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.privacy.shield.PrivacyShield;
import hook.framework.core.bridge.HookHandler;
import support.collections.ListUtils;

public final class ProcessListHook extends HookHandler {
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", MMKV.MULTI_PROCESS_MODE);

    @Override
    public void beforeCall(HookHandler.MethodParam request) throws Throwable {
        ProcessListCache processes = cache.decodeParcelable("appls", ProcessListCache.class);
        if (processes != null) {
            // A timestamp in the future fails the current >= loadTs check and is treated as stale.
            long loadTs = processes.timestamp;
            long current = System.currentTimeMillis();
            // Serve the cached list while it is less than a minute old
            if (current >= loadTs && current - loadTs <= 60000L) {
                request.setResult(processes.processes);
                request.extras().putBoolean("flag", true);
            } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
                // A stale snapshot is still served while there are no stored keys.
                request.setResult(processes.processes);
                request.extras().putBoolean("flag", true);
            }
        } else if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
            // An empty list rather than null when nothing is cached and there are no stored keys.
            request.setResult(new ArrayList<>());
            request.extras().putBoolean("flag", true);
        }
    }

    @Override
    public void afterCall(HookHandler.MethodParam request) throws Throwable {
        // An unset flag reads as false, meaning the real method ran and its result should be
        // cached.
        if (!request.extras().getBoolean("flag")) {
            Object procs = request.getResult();
            if (procs != null) {
                ProcessListCache cachedList = new ProcessListCache();
                // The raw cast assumes the result holds RunningAppProcessInfo elements, matching
                // the cache's list type.
                ListUtils.addAll(cachedList.processes, (List) procs);
                cachedList.timestamp = System.currentTimeMillis();
                cache.encode("appls", cachedList);
            }
        }
    }
}
