/*
 * Places native ads into a RecyclerView feed from two sources: a placement ad requested directly
 * from the ad SDK, and ad-type ads taken from a keyed cache. Callers supply the data start
 * position and call loadAd. maybeLoadAd waits until the start position is known, then requests the
 * placement ad, reserves its slot and inserts a cached ad. A scroll listener re-enables filling
 * when scrolling stops and, throttled, inserts more cached ads below the visible rows. Chosen
 * slots reach the NativeAdListener on the UI thread, and currentPosition and shownPositions track
 * used slots so none is filled twice.
 */
package app.common.ads.feed.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import adsdk.client.core.error.model.AdError;
import adsdk.client.core.response.info.AdResponseInfo;
import adsdk.client.core.listener.AdInteractionListener;
import adsdk.client.core.listener.AdLoadListener;
import adsdk.client.core.format.AdFormat;
import adsdk.client.core.nativead.NativeAd;
import adsdk.client.core.nativead.NativeAdLoader;
import adsdk.client.core.nativead.NativeAdRequest;

import app.common.ads.feed.nativead.key.AdKeyHelper;
import app.common.ads.feed.nativead.config.AdConfig;
import app.common.ads.feed.nativead.config.AdTypeNames;
import app.common.ads.feed.nativead.model.NativeAdItem;
import app.common.ads.feed.tracking.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class NativeAdController {
    public ViewGroup container;
    public Context context;
    /**
     * Adapter positions already given an ad; isPositionFree scans it so one slot never receives
     * two ads. destroy sets it to null, so every user checks for null first.
     */
    public List<Integer> shownPositions;
    public int adTypeId;
    public String adTypeKey;
    public NativeAd currentAd;
    public int placementId;
    public String placementKey;
    public String adTypeKeyHash;
    public String placementKeyHash;
    /**
     * Last position given or reserved for an ad, -1 when none; computeNextPosition steps forward
     * from it.
     */
    public int currentPosition;
    public boolean isLoaded;
    public NativeAdListener listener;
    /**
     * Wall-clock time of the last accepted idle check, used by refreshIfIdle to drop closely
     * spaced events.
     */
    public long lastCheckTime;
    /**
     * uptimeMillis of the last received placement ad; 0 means none yet, which lets isTimeToRequest
     * allow the first request at once.
     */
    public long lastLoadTime;
    /**
     * Adapter index where feed data begins; -1 means unknown, and every position calculation waits
     * until setRecyclerViewDataStartPosition supplies it.
     */
    public int startPosition = -1;
    /**
     * Items at the end of the adapter that getAdapterItemCount leaves out, so ads are never placed
     * among them.
     */
    public int trailingCount;
    /**
     * True only while the list is idle; while false, insertAd hands ads back to the cache instead
     * of showing them.
     */
    public boolean fillEnabled = true;
    public boolean firstLoad = true;
    public boolean pendingStart = false;
    public boolean destroyed = false;
    public boolean pendingShow = false;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Dragging or settling blocks inserts until the next idle state arrives.
            fillEnabled = (newState == RecyclerView.SCROLL_STATE_IDLE);
            if (fillEnabled) refreshIfIdle();
        }
    };
    public NativeAd createAd() {
        if (context != null) {
            currentAd = new NativeAd(context, null);
        }
        return currentAd;
    }
    public DisplayMode displayMode = DisplayMode.FLOW;
    /**
     * Hashes both keys once through AdKeyHelper before init, because preloading and cache lookups
     * use the hashes.
     */
    public NativeAdController(
            Context context,
            int placementId,
            String placementKey,
            int adTypeId,
            String adTypeKey,
            String test,
            NativeAdListener listener,
            ViewGroup container) {
        this.context = context;
        this.placementId = placementId;
        this.placementKey = placementKey;
        this.adTypeKey = adTypeKey;
        this.adTypeId = adTypeId;
        this.listener = listener;
        this.container = container;
        this.shownPositions = new ArrayList<>();
        placementKeyHash = AdKeyHelper.getInstance().getKeyHash(placementKey);
        adTypeKeyHash = AdKeyHelper.getInstance().getKeyHash(adTypeKey);
        init();
    }

    /**
     * Preloads only for sources that are enabled, so a disabled placement or type triggers no
     * fetch.
     */
    public final void init() {
        if (isPlacementEnabled()) {
            preloadAd(placementKey);
        }
        if (isAdTypeEnabled()) {
            preloadTypeCache();
        }
    }

    /**
     * If maybeLoadAd ran before the start was known, it set pendingStart; the deferred load runs
     * here once the index arrives.
     */
    public void setRecyclerViewDataStartPosition(int position) {
        this.startPosition = position;
        if (pendingStart) {
            pendingStart = false;
            maybeLoadAd("setRecyclerViewDataStartPosition");
        }
    }

    public boolean isReadyToShow() {
        return isPlacementEnabled() && isPlacementReady();
    }

    public final boolean isPlacementReady() {
        return AdConfig.getInstance().isReady(placementId);
    }

    public void onPlacementLoaded(int placementId) {
        if (placementId == this.placementId) {
            this.isLoaded = true;
        }
    }

    /**
     * Retries a pending placement request once the adapter holds more items than the first ad
     * slot. pendingShow is cleared even when tryRequestAd's own guards skip the request.
     */
    public void checkPendingShow() {
        if (isInvalid()) return;
        if (pendingShow && getAdapterItemCount() > computeStartIndex()) {
            tryRequestAd();
            pendingShow = false;
        }
    }

    /**
     * Resets state and removes the scroll listener before nulling container and context, because
     * unregisterScrollListener needs both to pass isInvalid. Afterwards isInvalid is true, so
     * onAdReceived and insertAd stop early.
     */
    public void destroy() {
        resetState();
        unregisterScrollListener();
        container = null;
        if (shownPositions != null) {
            shownPositions.clear();
            shownPositions = null;
        }
        currentAd = null;
        this.listener = null;
        adTypeKeyHash = null;
        adTypeKey = null;
        context = null;
    }

    public void setExtraCount(int count) {
        trailingCount = count;
    }

    /**
     * Starts a fresh pass when either source is enabled. The scroll listener is registered only on
     * the first call, so repeated loads do not add it twice.
     */
    public void loadAd() {
        if (!isAdTypeEnabled() && !isPlacementEnabled()) return;
        resetState();
        maybeLoadAd("loadNativeAd()");
        if (firstLoad) {
            firstLoad = false;
            registerScrollListener();
        }
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
    /**
     * Clears all slot bookkeeping and re-enables filling; pendingStart and the listener
     * registration are left unchanged.
     */
    public final void resetState() {
        fillEnabled = true;
        currentPosition = -1;
        startPosition = -1;
        if (shownPositions != null) shownPositions.clear();
    }

    /**
     * Defers by setting pendingStart when the start is unknown. It returns when the adapter has no
     * item past the first slot, e.g. start 0, first position 3 and span 2 give index 4, so at
     * least 5 items are needed.
     */
    public final void maybeLoadAd(String source) {
        if (startPosition == -1) {
            pendingStart = true;
            return;
        }
        if (getAdapterItemCount() <= computeStartIndex()) return;
        // The SDK is asked only while no slot is reserved, so a later call in the same pass does
        // not request again.
        if (isPlacementEnabled() && currentPosition == -1) {
            requestAd();
        }
        // Reserving the placement slot before the cached insert makes computeNextPosition step
        // past it rather than reuse it.
        if (currentPosition == -1 && isPlacementEnabled()) {
            int pos = computeStartIndex();
            currentPosition = pos;
            if (shownPositions != null) shownPositions.add(pos);
        }
        if (isAdTypeEnabled()) {
            NativeAd adCache = requestCachedAd();
            if (adCache != null) insertAd(adCache, true);
        }
    }

    public final void requestAd() {
        requestAdFromSdk(placementId, placementKey, placementKeyHash);
    }

    public final boolean isPlacementEnabled() {
        if (SwitchConfig.getInstance().isDisabled()) return false;
        if (placementId == 0 || TextUtils.isEmpty(placementKey)) return false;
        return AdConfig.getInstance().isEnabled(placementId);
    }

    public void markPendingShow() {
        this.pendingShow = true;
    }

    /**
     * Requests only when the placement is enabled, the start is known, a show is pending,
     * onPlacementLoaded has not fired, and the configured interval has passed.
     */
    public final void tryRequestAd() {
        if (!isPlacementEnabled()) return;
        if (startPosition == -1) return;
        if (!pendingShow) return;
        if (isLoaded) return;
        if (!isTimeToRequest()) return;
        requestAd();
    }

    /**
     * Example: lastLoadTime 10000 with a delay of 30000 allows a new request from uptime 40000. A
     * configured delay of 0 blocks every request after the first.
     */
    public final boolean isTimeToRequest() {
        if (lastLoadTime == 0) return true;
        long delay = AdConfig.getInstance().getRequestInterval(placementId);
        if (delay == 0) return false;
        return SystemClock.uptimeMillis() >= lastLoadTime + delay;
    }

    /**
     * Only FLOW mode on a RecyclerView gets scroll-driven inserts.
     */
    public final void registerScrollListener() {
        if (isInvalid()) return;
        if (container instanceof RecyclerView) {
            if (displayMode == DisplayMode.FLOW) {
                ((RecyclerView) container).addOnScrollListener(scrollListener);
            }
        }
    }

    public final void unregisterScrollListener() {
        if (isInvalid()) return;
        if (container instanceof RecyclerView) {
            ((RecyclerView) container).removeOnScrollListener(scrollListener);
        }
    }

    public final void refreshIfIdle() {
        long now = System.currentTimeMillis();
        // Ignore scroll-idle events that arrive within 100 ms of each other
        if (Math.abs(now - lastCheckTime) < 100) return;
        lastCheckTime = now;
        if (shouldLoadMore() && isAdTypeEnabled()) {
            NativeAd adCache = requestCachedAd();
            if (adCache != null) insertAd(adCache, true);
        }
    }

    /**
     * Example: interval 5, span 2 and 40 items stop further ads once currentPosition reaches 30.
     * Otherwise more are wanted only while the last ad sits above the last visible row.
     */
    public final boolean shouldLoadMore() {
        if (startPosition == -1) return false;
        int remaining = AdConfig.getInstance().getInterval(adTypeId);
        if (currentPosition >= getAdapterItemCount() - remaining * getSpanCount()) return false;
        int last = getLastVisiblePosition();
        return currentPosition < last;
    }

    /**
     * Returns a copy with an unloaded NativeAd item at pos plus the type interval, clamped to the
     * end: pos 2, interval 5 and size 4 give index 4, an append. The input list is returned
     * unchanged when the type is disabled or the arguments are invalid.
     */
    public List<Object> insertAdIntoList(List<Object> list, int pos) {
        if (list == null || pos < 0) return list;
        if (isAdTypeEnabled()) {
            List<Object> copy = new ArrayList<>(list);
            int index = pos + AdConfig.getInstance().getInterval(adTypeId);
            if (index > copy.size()) index = copy.size();
            NativeAd ad = new NativeAd(context, null);
            copy.add(index, new NativeAdItem(adTypeId, ad));
            return copy;
        }
        return list;
    }

    /**
     * Falls back to an empty NativeAd when the cache has nothing, and marks the item for GALLERY
     * display.
     */
    public NativeAdItem createAdItem() {
        NativeAd cacheAd = requestCachedAd();
        NativeAd ad = (cacheAd != null) ? cacheAd : new NativeAd(context, null);
        NativeAdItem item = new NativeAdItem(adTypeId, ad);
        item.setDisplayMode(DisplayMode.GALLERY);
        return item;
    }

    public void clearCurrentAd() {
        currentAd = null;
    }

    /**
     * Builds a one-ad native request with a timeout value of 40, keyed by the type hash and the
     * unit id resolved from the placement key. The fill result is logged as 200 on success, or as
     * the error code on failure ("-1" if the error is null). The request event is logged right
     * after load is started.
     */
    public final void requestAdFromSdk(int placementId, String placementKey, String keyHash) {
        if (isInvalid()) return;
        String adUnitId = AdKeyHelper.getInstance().getUnitId(placementKey);
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder(AdFormat.NATIVE);
        builder.setAdCount(1);
        builder.setTimeout(40);
        NativeAdRequest request = builder.build();
        NativeAdLoader loader = new NativeAdLoader(context.getApplicationContext(), adTypeKeyHash, adUnitId, request);
        loader.setAdLoadListener(
                new AdLoadListener() {
                    @Override
                    public void onResponse(@Nullable AdResponseInfo info) {
                    }

                    @Override
                    public void onAdLoaded(@NonNull NativeAd ad, boolean cached) {
                        onAdReceived(ad, placementId);
                        logEvent(placementKey, keyHash, "ad_fill_code", ad, "200");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdError error, @Nullable AdResponseInfo info) {
                        String code = (error == null) ? "-1" : error.code;
                        logEvent(placementKey, keyHash, "ad_fill_code", null, code);
                    }
                });
        loader.load();
        logEvent(placementKey, keyHash, "ad_request", null, null);
    }

    /**
     * Every event is tracked under "operation_native_ad" with format "native"; ad info is attached
     * only when an ad is passed.
     */
    public final void logEvent(String key, String keyHash, String type, NativeAd ad, String code) {
        EventTracker.track(
                "operation_native_ad",
                null,
                type,
                key,
                keyHash,
                null,
                "native",
                null,
                code,
                (ad == null ? null : ad.getAdInfo()));
    }
    /**
     * Resolves the type key from the placement id, binds impression and click logging, and stamps
     * lastLoadTime for request spacing. When the placement is not ready and no ad is held, the ad
     * goes to onAdShown with cached set to true; otherwise it goes to onAdLoaded. Both use
     * computeStartIndex.
     */
    public final void onAdReceived(NativeAd ad, int placementId) {
        if (ad == null) return;
        if (isInvalid()) return;
        String adTypeKey = AdTypeNames.getKey(placementId);
        String adTypeKeyHash = AdKeyHelper.getInstance().getKeyHash(adTypeKey);
        bindAdListener(ad, adTypeKey, adTypeKeyHash);
        lastLoadTime = SystemClock.uptimeMillis();
        if (!isReadyToShow() && currentAd == null) {
            currentAd = ad;
            NativeAdItem item = new NativeAdItem(placementId, ad);
            showAdWithCallback(computeStartIndex(), item, true);
        } else {
            currentAd = ad;
            NativeAdItem item = new NativeAdItem(placementId, ad);
            notifyAdLoaded(computeStartIndex(), item);
        }
    }
    /**
     * Delivers the placement ad on the UI thread through Task.UI_THREAD_EXECUTOR, then logs
     * ad_show under the key looked up from the item id.
     */
    public final void notifyAdLoaded(int position, NativeAdItem item) {
        if (listener != null) Task.call(() -> {
            listener.onAdLoaded(position, item);
            String adType = AdTypeNames.getKey(item.getId());
            logEvent(adType, AdKeyHelper.getInstance().getKeyHash(adType), "ad_show", item.getAd(), null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
    /**
     * Same UI-thread delivery as notifyAdLoaded, but calls onAdShown and passes the cached flag
     * through.
     */
    public final void showAdWithCallback(int position, NativeAdItem item, boolean cached) {
        if (listener != null) Task.call(() -> {
            listener.onAdShown(position, item, cached);
            String adType = AdTypeNames.getKey(item.getId());
            logEvent(adType, AdKeyHelper.getInstance().getKeyHash(adType), "ad_show", item.getAd(), null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Impressions and clicks are logged under the given type key; dismissal does nothing.
     */
    public final void bindAdListener(NativeAd ad, String adTypeKey, String adTypeKeyHash) {
        if (ad == null) return;
        ad.setInteractionListener(
                new AdInteractionListener() {
                    @Override
                    public void onAdDismissed() {
                    }

                    @Override
                    public void onAdImpression() {
                        logEvent(adTypeKey, adTypeKeyHash, "ad_impression", ad, null);
                    }

                    @Override
                    public void onAdClicked() {
                        logEvent(adTypeKey, adTypeKeyHash, "ad_click", ad, null);
                    }
                });
    }

    public final void preloadTypeCache() {
        preloadAd(adTypeKey);
    }

    /**
     * Logs a request, then asks EventLogger for an ad under the type hash. On a miss it starts a
     * preload for later calls and logs "-1". On a hit it binds interaction logging and logs 200.
     */
    public final NativeAd requestCachedAd() {
        logEvent(adTypeKey, adTypeKeyHash, "ad_request", null, null);
        NativeAd cacheAd = EventLogger.take(adTypeKeyHash);
        if (cacheAd == null) {
            preloadTypeCache();
            logEvent(adTypeKey, adTypeKeyHash, "ad_fill_code", null, "-1");
            return null;
        }
        bindAdListener(cacheAd, adTypeKey, adTypeKeyHash);
        logEvent(adTypeKey, adTypeKeyHash, "ad_fill_code", cacheAd, "200");
        return cacheAd;
    }

    /**
     * Synchronized so concurrent inserts cannot pick the same slot. pendingStart is updated only
     * while filling is enabled.
     */
    public final synchronized void insertAd(NativeAd ad, boolean notify) {
        if (ad == null) return;
        if (fillEnabled) {
            pendingStart = (startPosition == -1);
        }
        if (!fillEnabled || startPosition == -1) {
            // Not placeable now: hand the ad back to the cache unless it was already shown
            if (!ad.isShown()) {
                EventLogger.put(adTypeKeyHash, ad);
            }
            return;
        }
        if (isInvalid()) return;
        if (listener == null) return;
        int nextPos = computeNextPosition();
        // When no later slot fits, computeNextPosition returns currentPosition, which is already
        // recorded, so isPositionFree fails and the ad is returned to the cache.
        if (nextPos < 0 || !isPositionFree(nextPos)) {
            if (!ad.isShown()) {
                EventLogger.put(adTypeKeyHash, ad);
            }
            return;
        }

        NativeAdItem item = new NativeAdItem(adTypeId, ad);
        showAdWithCallback(nextPos, item, notify);
        currentPosition = nextPos;
        if (shownPositions != null) shownPositions.add(nextPos);
    }

    /**
     * Example: placement enabled, first position 3, span 2 and start 1 give 1 + 2*2 = 5. With only
     * the type enabled, interval 4, span 1 and start 0 give 4.
     */
    public int computeStartIndex() {
        int page = isPlacementEnabled() ? AdConfig.getInstance().getFirstPosition(placementId) - 1 : AdConfig.getInstance().getInterval(adTypeId);
        return startPosition + page * getSpanCount();
    }

    /**
     * Example: currentPosition 5, interval 4 and span 2 give 14. If the last visible row is 20,
     * the result becomes 21, so the ad lands below the screen. It returns currentPosition when the
     * result exceeds the item count or no row is visible.
     */
    public final int computeNextPosition() {
        getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int span = getSpanCount();
        int next;
        if (currentPosition == -1) {
            next = computeStartIndex();
        } else {
            int interval = AdConfig.getInstance().getInterval(adTypeId);
            next = currentPosition + interval * span + 1;
        }
        if (next <= last && currentPosition != -1) {
            next = last + 1;
        }
        if (next > getAdapterItemCount() || last < 0) {
            return currentPosition;
        }
        return next;
    }

    public final boolean isAdTypeEnabled() {
        if (SwitchConfig.getInstance().isDisabled()) return false;
        if (adTypeId == 0 || TextUtils.isEmpty(adTypeKey)) return false;
        return AdConfig.getInstance().isEnabled(adTypeId);
    }
    /**
     * Linear scan; a null list counts as occupied, so nothing is placed after destroy.
     */
    public final boolean isPositionFree(int pos) {
        if (shownPositions == null) return false;
        for (int i = 0; i < shownPositions.size(); i++) {
            if (pos == shownPositions.get(i)) return false;
        }
        return true;
    }

    /**
     * Example: 30 items with trailingCount 2 give 28. There is no adapter or it is empty, the
     * result is 0.
     */
    public final int getAdapterItemCount() {
        if (container instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) container).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                return adapter.getItemCount() - trailingCount;
            }
        }
        return 0;
    }

    /**
     * For staggered grids this uses the first span's entry.
     */
    public final int getFirstVisiblePosition() {
        if (isInvalid()) return 0;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) container).getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                if (positions.length > 0) return positions[0];
            }
        }
        return 0;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so both branches call the same method.
     * Staggered grids use the last span's entry.
     */
    public final int getLastVisiblePosition() {
        if (isInvalid()) return 0;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) container).getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                return ((GridLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
                if (positions.length > 0) return positions[positions.length - 1];
            }
        }
        return 0;
    }

    /**
     * Returns 0 when invalid, which collapses computeStartIndex to startPosition. After
     * setDestroyed(true) it returns 1.
     */
    public final int getSpanCount() {
        if (isInvalid()) return 0;
        int spanCount = 1;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) container).getLayoutManager();
            if (lm != null) {
                if (lm instanceof GridLayoutManager) {
                    spanCount = ((GridLayoutManager) lm).getSpanCount();
                } else if (lm instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
                }
            }
        }
        return destroyed ? 1 : spanCount;
    }

    /**
     * Moves the last ad position back one and records the new value as taken when it is not
     * negative.
     */
    public void decrementPosition() {
        currentPosition--;
        if (shownPositions != null && currentPosition >= 0) shownPositions.add(currentPosition);
    }

    /**
     * Also invalid when the context, or else the container's context, is an Activity that is
     * finishing.
     */
    public final boolean isInvalid() {
        if (context == null || container == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        if (container.getContext() instanceof Activity) {
            return ((Activity) container.getContext()).isFinishing();
        }
        return false;
    }

    /**
     * Static helper that forwards the key to EventLogger.preload.
     */
    public static void preloadAd(String key) {
        EventLogger.preload(key);
    }

    /**
     * onAdLoaded receives a placement ad once its placement is ready; onAdShown receives every
     * other placed ad, with the cached flag.
     */
    public interface NativeAdListener {
        void onAdLoaded(int position, NativeAdItem item);

        void onAdShown(int position, NativeAdItem item, boolean cached);
    }

    /**
     * FLOW enables scroll-driven insertion in registerScrollListener; GALLERY is set on items
     * built by createAdItem.
     */
    public enum DisplayMode {
        FLOW, GALLERY,
    }
}
