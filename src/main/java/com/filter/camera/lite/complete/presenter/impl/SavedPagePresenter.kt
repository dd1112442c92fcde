/*
 * Drives the screen shown after an image is saved: it builds the share list, handles share and
 * set-as-background choices, and runs the watermark unlock flow. A member is unlocked at once;
 * anyone else must load a rewarded ad first. After an unlock, saveImage copies the no-watermark
 * file into a new image file, and getSharePath then returns that copy. A feed is loaded in pages
 * through SavedPageLoader, and NativeAdController places native ad rows in it. The presenter
 * registers on EventBusUtil when built, so release must be called to unregister it and free the
 * feed, the background helper and the image cache.
 */
package com.filter.camera.lite.complete.presenter.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.shuizhuxjandroid.cameraaccts.R
import org.greenrobot.eventbus.Subscribe
import sdk.privacy.api.PrivacyConfig
import sdk.ads.api.load.error.AdError
import sdk.ads.api.nativead.NativeAd
import com.common.app.ui.model.PageInfo
import com.filter.camera.member.Membership
import com.filter.camera.lite.net.EffectException
import app.common.ads.feed.nativead.AdLoader
import com.filter.camera.lite.ads.AdSharing
import app.common.ads.feed.nativead.EventLogger
import app.common.ads.feed.nativead.NativeAdController
import app.common.ads.feed.nativead.SwitchConfig
import com.filter.camera.lite.ads.config.AdTypes
import com.filter.camera.lite.ads.item.NativeAdItem
import com.filter.camera.lite.stats.EventTracker
import com.filter.camera.lite.feed.model.ListItem
import com.filter.camera.lite.cache.ImageCache
import com.filter.camera.lite.editor.state.holder.ImageSourceHolder
import com.filter.camera.lite.util.ClickUtils
import com.camera.app.feature.util.EventBusUtil
import com.camera.app.feature.util.FileUtils
import com.filter.camera.lite.util.ShareTargets
import com.filter.camera.lite.share.ShareSender
import com.filter.camera.lite.share.model.ShareItem
import com.filter.camera.lite.share.sheet.ShareSheet
import com.filter.camera.lite.complete.PageType
import com.filter.camera.lite.complete.view.SavedPageView
import com.filter.camera.lite.complete.data.SavedPageLoader
import com.filter.camera.lite.complete.presenter.PageEvents
import com.filter.camera.lite.complete.background.BackgroundSetter
import com.filter.camera.lite.play.PlayConfig
import com.filter.camera.ui.DensityUtils
import com.filter.camera.base.mvp.impl.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import quasanix.Launcher
import java.io.File

/**
 * Acts as the share sheet listener and the page event handler for a SavedPageView, which it
 * reaches through the base class's view.
 */
class SavedPagePresenter : BasePresenter(), PageEvents, ShareSheet.Listener, EventBusUtil.Subscriber {

    /**
     * Created only by initFeedLoader, and only on the FEED page type; it stays null on the other
     * types, so every call through it is null-safe.
     */
    private var feedLoader: NativeAdController? = null
    private var pagePath: String? = null
    /**
     * Source file that saveImage copies once the image is unlocked; an empty value still gets a
     * ".jpg" destination.
     */
    private var noWatermarkPath: String? = null
    /**
     * Set only after a successful copy in saveImage; getSharePath returns it whenever unlocked is
     * true.
     */
    private var savedImagePath: String? = null
    private var pageInfo: PageInfo? = null
    /**
     * Paging cursor returned by the last successful loadFeed; it is sent back only on reset loads,
     * and first loads send 0.
     */
    private var loadTime: Long = 0
    /**
     * Becomes true through a membership or a loaded rewarded ad, and is never cleared by this
     * presenter.
     */
    private var unlocked = false
    /**
     * Set on each onResume; reportDuration subtracts it from the current elapsedRealtime.
     */
    private var resumeTime: Long = 0
    private var adLoader: AdLoader? = null
    private var feedHeight = 0f
    private var backgroundSetter: BackgroundSetter? = BackgroundSetter()
    /**
     * Kept so onShareItemSelected can recognise the background entry by identity (===), not by its
     * fields.
     */
    private var backgroundItem: ShareItem? = null
    // 打开页面时图片是否已解锁
    private var initialUnlocked: Boolean = ImageSourceHolder.current()?.isUnlocked ?: false

    /**
     * Registration in the constructor pairs with the unregister call in release.
     */
    init {
        EventBusUtil.register(this)
    }

    fun setPageInfo(pageInfo: PageInfo?) {
        this.pageInfo = pageInfo
    }

    /**
     * Must run before saveImage or getSharePath; otherwise they fall back to empty paths.
     */
    fun setPaths(path: String, pathNoWatermarkInCache: String) {
        this.pagePath = path
        this.noWatermarkPath = pathNoWatermarkInCache
    }

    /**
     * Locked: the view's sourcePath, then pagePath, then "". Unlocked: only savedImagePath or "",
     * and withWatermark plays no part in the choice.
     */
    override fun getSharePath(withWatermark: Boolean): String {
        val savedPath = (view as? SavedPageView)?.sourcePath
        val fallbackPath = savedPath ?: pagePath ?: ""
        // 已解锁时返回保存后的无水印图
        return if (unlocked) savedImagePath ?: "" else fallbackPath
    }

    /**
     * The background entry goes first and is marked primary, but only when backgroundSetter
     * accepts the current share path; the shared targets follow in their own order.
     */
    fun buildShareItems(): List<ShareItem> {
        val shareTargets = ShareTargets.get().targets()
        val items: MutableList<ShareItem> = ArrayList()
        if (isBackgroundReady()) {
            val bgItem = ShareItem()
            bgItem.setTitle(view?.context?.getString(R.string.set_as_background))
            bgItem.setIcon(R.drawable.ic_set_background)
            bgItem.setPrimary(true)
            backgroundItem = bgItem
            items.add(bgItem)
        }
        if (shareTargets != null && shareTargets.isNotEmpty()) {
            items.addAll(shareTargets)
        }
        return items
    }

    fun getFeedHeightValue(): Float {
        return feedHeight
    }

    fun getPageType(): PageType {
        // The mode index picks an enum constant by position, so an index outside PageType.values()
        // throws ArrayIndexOutOfBoundsException.
        return PageType.values()[PlayConfig.getModeIndex()]
    }

    // 按页面类型加载对应内容
    fun updatePageLayout() {
        val pageType = getPageType()
        var pageTypeStr: String? = null
        // Only FEED starts the feed loader and the first load; AD only logs two banner events;
        // every other type leaves pageTypeStr null.
        when (pageType) {
            PageType.FEED -> {
                pageTypeStr = "feed"
                initFeedLoader()
                loadFeed(false)
            }
            PageType.AD -> {
                pageTypeStr = "banner"
                EventLogger.logEvent("PICKU2_Result_NativeBanner_50_VC92")
                EventLogger.logEvent("PICKU2_ResultRemoveDialog_NativeBanner_50_VC88")
            }
            else -> {
            }
        }
        // The page-type label ("feed", "banner" or null) goes into the page-open event along with
        // the source and content ids.
        EventTracker.trackEvent("saved_page", pageInfo?.sourceId, pageInfo?.sourceName,
                null, pageInfo?.contentId, pageTypeStr, null, null, null, null, null)

        // feed 显示的高度
        feedHeight = computeFeedHeight(pageType)
        (view as? SavedPageView)?.submitItems(listOf(ListItem(1792, null)), false)
    }

    fun onFeedPosition(position: Int) {
        feedLoader?.onPlacementLoaded(position)
    }

    /**
     * Restarts duration timing and lets the feed controller resume its ad placements.
     */
    fun onResume() {
        resumeTime = SystemClock.elapsedRealtime()
        feedLoader?.resume()
    }

    fun onPause() {
        feedLoader?.markPendingShow()
    }

    fun onCleared() {
    }

    /**
     * Calling this after the base release also nulls backgroundSetter, so isBackgroundReady
     * returns false from then on and no background entry is offered.
     */
    override fun release() {
        super.release()
        feedLoader?.destroy()
        backgroundSetter?.release()
        backgroundSetter = null
        EventBusUtil.unregister(this)
        ImageCache.get().clear()
    }

    fun onSavedPageClicked() {
        EventTracker.trackWatermark("wm_x", null, null, "pay", "saved_page")
        // Without an Activity context, the launch and everything after it is skipped; the tracking
        // event above has already been sent.
        val activity = view?.context as? Activity ?: return
        Launcher.launch(activity, 1021, "saved_page",
                pageInfo?.contentId, "wm_x", null, pageInfo?.sourceName)
    }

    /**
     * Free if the image was unlocked when the page opened or was unlocked on this page; trackShare
     * labels shares with this.
     */
    fun isFreeUnlocked(): Boolean = initialUnlocked || unlocked

    fun isInitiallyUnlocked(): Boolean = initialUnlocked

    fun setInitiallyUnlocked(value: Boolean) {
        initialUnlocked = value
    }

    /**
     * Measured from the last onResume; if onResume never ran, resumeTime is 0 and the value is the
     * whole elapsedRealtime.
     */
    fun reportDuration() {
        val duration = SystemClock.elapsedRealtime() - resumeTime
        EventTracker.trackEvent("done_page_duration", null, null, null, null, null,
                duration, null, null, null, null)
    }

    fun reloadFeed() {
        loadFeed(true)
    }

    /**
     * The fetch runs on Dispatchers.IO, and the results are applied back inside runOnUI; the view
     * is looked up again after the suspend because it may be gone by then.
     */
    private fun loadFeed(reset: Boolean = false) {
        runOnUI {
            // A first load (reset false) asks from time 0; a reset load continues from the stored
            // loadTime cursor.
            val time = if (reset) loadTime else 0L
            try {
                val result = withContext(Dispatchers.IO) {
                    SavedPageLoader.loadFeed(time)
                }
                val v = view as? SavedPageView ?: return@runOnUI
                // A failed first load is silent, while a failed reset load tells the view to
                // change its state.
                if (!result.isSuccess) {
                    if (reset) v.setState(false)
                    return@runOnUI
                }
                loadTime = result.getTimestamp()
                var items = result.getItems()
                // Ads are spliced only into a first load; reset loads are submitted as they come.
                if (!reset) {
                    items = insertAdItem(items.toMutableList())
                }
                v.setState(!result.hasMore())
                v.submitItems(items, true)
                // Once the first page is shown, the controller restarts counting with start
                // position 1 and one extra slot.
                if (!reset) {
                    feedLoader?.reset()
                    feedLoader?.setStartPosition(1)
                    feedLoader?.setExtraCount(1)
                }
            } catch (e: EffectException) {
                if (reset) (view as? SavedPageView)?.setState(null, e.message())
            }
        }
    }

    /**
     * Needs a live SavedPageView with a RecyclerView; if any is missing, feedLoader stays null and
     * all the feed ad calls become no-ops.
     */
    private fun initFeedLoader() {
        val context = view?.context ?: return
        val v = view as? SavedPageView ?: return
        val recyclerView = v.recyclerView ?: return
        feedLoader = NativeAdController(
            context, 60, AdTypes.FEED_SOURCE, 61, AdTypes.AD_KIND, pageInfo?.sourceId ?: "",
            object : NativeAdController.NativeAdListener {
                // Both callbacks replace the row at the reported position with a 768-type item,
                // the same type insertAdItem inserts; only the third argument differs (1 when
                // shown, 2 when loaded).
                override fun onAdShown(position: Int, item: NativeAdItem, requested: Boolean) {
                    (view as? SavedPageView)?.updateItem(
                        ListItem(768, item), position, 1
                    )
                }
                override fun onAdLoaded(position: Int, item: NativeAdItem) {
                    (view as? SavedPageView)?.updateItem(
                        ListItem(768, item), position, 2
                    )
                }
            },
            recyclerView
        )
        feedLoader?.setDestroyed(true)
    }

    /**
     * Changes the list in place. For example, with a computed index of 3 and ten items, the ad
     * lands at position 3 and the old item 3 moves to 4; with three items, nothing is inserted.
     */
    private fun insertAdItem(items: MutableList<ListItem>): List<ListItem> {
        if (SwitchConfig.get().isAdFree()) return items
        feedLoader?.clearCurrentAd()
        feedLoader?.setStartPosition(0)
        // If the controller is null, the list comes back unchanged.
        val index = feedLoader?.computeStartIndex() ?: return items
        // If createAd returns null, an ad built from PrivacyConfig's default config is inserted
        // instead.
        if (feedLoader?.isReadyToShow() == true && items.size > index) {
            val nativeAd = feedLoader?.createAd()
                    ?: NativeAd(PrivacyConfig.getDefaultConfig(), null)
            items.add(index, ListItem(768, NativeAdItem(60, nativeAd)))
        }
        return items
    }

    /**
     * Checks the path that getSharePath gives at this moment, so the answer can change after an
     * unlock.
     */
    fun isBackgroundReady(): Boolean {
        return backgroundSetter?.isReady(getSharePath()) ?: false
    }

    override fun onShareItemSelected(item: ShareItem?) {
        val context = view?.context ?: return
        if (!ClickUtils.isAllowed()) return
        // Watermark-free items and the background entry both set the background from the current
        // share path; every other item goes to a real share.
        if (item != null && (item.isWatermarkFree() || item === backgroundItem)) {
            // 设置背景
            trackShare("setbg")
            backgroundSetter?.setBackground(context, getSharePath(true))
        } else {
            // The ad call with code 78 comes before the share, and onMoreClicked uses the same
            // call for its path.
            AdSharing.show(context, 78)
            System.currentTimeMillis()
            shareTo(item, "")
            trackShare("share", item?.packageName())
            val info = pageInfo
            if (info != null) {
                EventTracker.trackContentSaved("content_saved", info.contentId,
                        info.contentTitle, info.contentUrl, "saved_page",
                        info.contentPath, info.noWatermarkUrl, "share",
                        item?.packageName(), info.contentSource)
            }
        }
    }

    /**
     * Same tracking as an item share but labelled "more", and shareTo runs with no target item.
     */
    override fun onMoreClicked() {
        val context = view?.context ?: return
        if (!ClickUtils.isAllowed()) return
        AdSharing.show(context, 78)
        trackShare("share", "more")
        val info = pageInfo
        if (info != null) {
            EventTracker.trackContentSaved("content_saved", info.contentId,
                    info.contentTitle, info.contentUrl, "saved_page",
                    info.contentPath, info.noWatermarkUrl, "share",
                    "more", info.contentSource)
        }
        shareTo()
    }

    /**
     * Sends the current share path as a one-element list; any exception from the send is dropped,
     * so a failed share leaves no trace here.
     */
    private fun shareTo(item: ShareItem? = null, text: String? = null) {
        try {
            val context = view?.context ?: return
            ShareSender.send(context, item, text, null, listOf(getSharePath(true)), false)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Labels each share event "free" or "watermark" from isFreeUnlocked, together with the
     * page-type label.
     */
    override fun trackShare(category: String, item: String?) {
        val pageTypeStr = when (getPageType()) {
            PageType.FEED -> "feed"
            PageType.AD -> "banner"
            else -> null
        }
        EventTracker.trackSavedPage("saved_page", pageInfo?.sourceId, category,
                pageInfo?.sourceName, null, null, pageTypeStr, pageInfo?.contentId,
                null, if (isFreeUnlocked()) "free" else "watermark",
                null, item, null, null, null, null, null)
    }

    /**
     * Returns 0 if the view has no context, so updatePageLayout can store a zero height.
     */
    private fun computeFeedHeight(pageType: PageType): Float {
        val context = view?.context ?: return 0f
        val screenHeight = context.getResources().getDisplayMetrics().heightPixels
        val statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height)
        val actionsHeight = DensityUtils.dpToPx(context, 204f)

        // Example at density 3 on a 2400 px screen with a 72 px status bar: 2400 - 72 - 612 =
        // 1716. The FEED and AD types then subtract 218 (two thirds of 327), giving 1498; NONE
        // subtracts 60, giving 1656.
        var h = screenHeight - statusBarHeight - actionsHeight
        if (pageType != PageType.NONE) {
            h -= DensityUtils.dpToPx(context, 109f) / 3 * 2
        } else {
            h -= DensityUtils.dpToPx(context, 20f)
        }
        return h.toFloat()
    }

    /**
     * The click is tracked first; after that, membership wins over the rewarded flag, so a member
     * never loads an ad.
     */
    fun onWatermarkAction(rewarded: Boolean, adId: String) {
        trackShare(if (rewarded) "wm_btn" else "wm_x")
        if (Membership.isMember()) {
            unlocked = true
            saveImage()
        } else if (rewarded) {
            loadAd(adId)
        } else {
            (view as? SavedPageView)?.hideDialog()
            EventTracker.trackWatermarkClose("wm_x", null, null, "saved_page")
        }
    }

    /**
     * If the view is present but has no context, the loading indicator shown just before is never
     * hidden here.
     */
    fun loadAd(adId: String) {
        val v = view ?: return
        v.showLoading()
        val context = v.context ?: return
        // One AdLoader is reused, and each call replaces its callback, so only the latest
        // request's handlers run.
        if (adLoader == null) {
            adLoader = AdLoader()
        }
        adLoader!!.setCallback(context, object : AdLoader.Callback {
            override fun onAdLoaded() {
                view?.hideLoading()
                // The unlock is granted when the ad loads, not when it closes; onAdClosed only
                // hides the loading indicator.
                unlocked = true
                saveImage()
            }
            override fun onAdClosed() {
                view?.hideLoading()
            }
            override fun onAdError(error: AdError) {
                view?.hideLoading()
                val ctx = view?.context ?: return
                (view as? SavedPageView)?.showMessage(
                        ctx.getString(R.string.please_try_again_later), true)
            }
        })
        adLoader!!.prepare("saved_page", adId)
    }

    fun preloadAd(adUnitId: String) {
        adLoader?.preload(adUnitId)
    }

    /**
     * Only the copy and the steps after it are inside try; a failure in createImageFileWithSuffix
     * propagates to the caller.
     */
    private fun saveImage() {
        val context = view?.context ?: return
        val nwPath = noWatermarkPath ?: ""
        // For example, "a/b.png" keeps ".png", and any other name, or an empty path, gets ".jpg".
        val suffix = if (nwPath.endsWith(".png")) ".png" else ".jpg"
        val destPath = FileUtils.createImageFileWithSuffix(context, suffix)
        try {
            val success = FileUtils.copyToFile(context, nwPath, destPath)
            if (success) {
                savedImagePath = destPath
                // Notify media scanner
                val uri = Uri.fromFile(File(destPath))
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                // Tells subscribers the old path and the new copy's path in an event with code 4;
                // this presenter's own handler ignores it.
                EventBusUtil.post(EventBusUtil.Event(4, arrayOf(pagePath, destPath)))
            }
            (view as? SavedPageView)?.setSaveResult(success)
        } catch (e: Exception) {
            (view as? SavedPageView)?.setSaveResult(false)
        }
    }

    /**
     * Changes the shared target list in place: for the package names checked below, one activity
     * is removed, and the other entries get a new title and icon. The list returned is a fresh
     * list holding the changed targets.
     */
    fun getShareTargets(): List<ShareItem> {
        val shareTargets = ShareTargets.get().targets()
        val items: MutableList<ShareItem> = ArrayList()
        if (shareTargets != null) {
            val iterator = shareTargets.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                if ("com.tencent.mm" == item.packageName()) {
                    if ("com.tencent.mm.ui.tools.AddFavoriteUI" == item.activityName()) {
                        iterator.remove()
                        continue
                    } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI" == item.activityName()) {
                        item.setTitle(view?.context?.getString(R.string.share_wechat_moments))
                        item.setIcon(R.drawable.ic_share_wechat_moments)
                    } else {
                        item.setTitle(view?.context?.getString(R.string.share_wechat))
                        item.setIcon(R.drawable.ic_share_wechat)
                    }
                } else if ("com.tencent.mobileqq" == item.packageName()) {
                    item.setTitle(view?.context?.getString(R.string.share_qq))
                    item.setIcon(R.drawable.ic_share_qq)
                }
            }
        }
        items.addAll(shareTargets ?: emptyList())
        return items
    }

    /**
     * Needed so the EventBus register call in init finds a subscriber method; the body does
     * nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") event: EventBusUtil.Event<*>) {
    }
}
