/*
 * Runs the splash screen: it shows the privacy consent panels when required, starts the app
 * initializers, then tries to show one mediated splash ad before handing control to the next
 * screen. A ViewModel step drives entry, and startSplash launches three things in parallel: a
 * progress animation that doubles as the timeout, a SplashMode query, and an ad lookup that moves
 * adState through SplashState. Every event funnels into dispatchState, which reads the shared
 * fields adState, splashMode and progressFinished. Until the progress reaches 100 it only ends the
 * animation early once the ad outcome is known. After that it either shows the ready ad or
 * finishes the splash through the ViewModel.
 */
package app.splash

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.NotchUtils
import com.bramerel.edit.free.CameraApp
import com.shuizhuxjandroid.cameraaccts.R

import app.splash.limit.SplashFrequency

import base.ads.mediation.load.cancel.Cancelable
import base.ads.mediation.load.result.LoadedAd
import base.ads.mediation.load.result.SplashAdListener
import base.ads.mediation.splash.SplashAdManager
import base.ads.mediation.splash.config.BaiduMediationAdConfiguration
import base.ads.mediation.splash.config.GdtMediationAdConfiguration
import base.ads.mediation.splash.config.KwaiMediationAdConfiguration
import base.ads.mediation.splash.config.MediationSplashAd
import base.ads.mediation.splash.config.PangolinMediationAdConfiguration
import base.core.app.AppContext
import base.core.app.privacy.PrivacyStats
import base.launch.timer.LaunchTimer
import base.stats.report.ad.AdEventReporter

import common.ads.sdk.core.api.AdLifecycle
import common.ads.sdk.core.api.config.RemoteConfig
import common.ads.sdk.core.api.preload.AdPreloader
import app.host.main.startup.AppInitializer
import common.feature.app.main.init.LaunchInitializer
import common.feature.app.main.privacy.PrivacyTextFormatter
import common.feature.app.main.splash.SplashViewModel
import common.foundation.app.support.analytics.EventTracker
import common.foundation.app.support.device.NotchState
import common.foundation.app.support.privacy.PrivacyAgreement
import common.foundation.app.support.remote.SplashRemoteConfig
import common.widget.click.listener.BaseClickListener

import java.util.concurrent.atomic.AtomicBoolean

import quasanix.LottieAnimView

class SplashFragment : Fragment() {
    private var privacyDialog: TextView? = null
    private var splashContainer: FrameLayout? = null
    private var backgroundImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var adViewGroup: ViewGroup? = null
    private var loadingContainer: ViewGroup? = null
    private var splashLogoView: LottieAnimView? = null
    private var bottomText: TextView? = null
    /**
     * Supplies splashStep, which handleSplashState consumes, and splashFinished, the LiveData that
     * completeSplash sets to true to leave the splash.
     */
    private var viewModel: SplashViewModel? = null

    /**
     * Kept so that dispatchState can call end() to jump the bar to 100 and so that onDestroyView
     * can cancel it.
     */
    private var progressAnimator: ValueAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.at, container, false)
    }

    override fun onDestroyView() {
        // Stops mode callbacks and the progress animation once the view is gone.
        SplashMode.unregister(stateListener)
        progressAnimator?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only notifies the ad lifecycle; any waiting splash logic is replayed by the delayed
        // dispatch below.
        AdLifecycle.onSplashResume()
        // 延迟0.5秒后执行
        Handler(Looper.getMainLooper()).postDelayed({
            // dispatchState ignores calls unless the fragment is RESUMED, so this replays any
            // state change that arrived while it was paused or not yet resumed.
            dispatchState(9)
        }, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize ViewModel
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)

        // Views are looked up here, before observeViewModel, because a splash step may be
        // delivered as soon as the observer is attached.
        splashContainer = view.findViewById(R.id.amu)
        backgroundImage = view.findViewById(R.id.zz)
        loadingContainer = view.findViewById(R.id.ahz)
        adViewGroup = view.findViewById(R.id.a3r)
        splashLogoView = view.findViewById(R.id.a6o)
        progressBar = view.findViewById(R.id.aax)
        progressText = view.findViewById(R.id.ad0)
        // Attaches the step observer and starts the ViewModel, which then decides between the
        // privacy dialog (step 2) and startSplash (step 1).
        observeViewModel(view)
        //开屏展示
        EventTracker.trackShow("splash_screen")
    }

    /**
     * Outcome of the ad lookup that dispatchState reads. Written by startSplash, by the load
     * callbacks and by showLoadedAd.
     */
    private var adState: SplashState = SplashState.Idle

    /**
     * Stays null until SplashMode.query reports through stateListener; before the progress ends,
     * dispatchState does nothing while it is null.
     */
    private var splashMode: SplashMode.Mode? = null

    /**
     * Stores the reported mode and re-runs the decision, because the mode can arrive after the ad
     * outcome or after the progress has ended.
     */
    private val stateListener: (SplashMode.Mode) -> Unit = { mode ->
        splashMode = mode
        dispatchState(8)
    }

    /**
     * Becomes true only in the progress update listener at value 100, whether the animation ran
     * its full duration or was jumped there by end(). That flips dispatchState into its final
     * branch.
     */
    private var progressFinished = AtomicBoolean(false)

    /**
     * Entered from step 1, or from either privacy agree button. It sets up the views and timers,
     * then picks an ad source: a cached ad, a fresh load, or none. Each decision is pushed into
     * adState and followed by a dispatch.
     */
    private fun startSplash() {
        LaunchTimer.start()
        activity?.let {
            // Posted so the notch check runs after the layout is attached and the window insets
            // can be read.
            loadingContainer?.post {
                updateNotchInfo(it)
            }

            LaunchInitializer.run(it)

            // The splash image is only prefetched once consent exists; Glide stores the decoded
            // resource on disk for later use.
            if (PrivacyAgreement.isAgreed(it)) {
                if (SplashRemoteConfig.isSplashImagePreloadEnabled()) {
                    val imageUrl = SplashRemoteConfig.getSplashImageUrl()
                    if (imageUrl.isNotEmpty()) {
                        Glide.with(it.application)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload()
                    }
                }
            }
        }

        // Covers entry paths where the app-level initializer has not run yet; nothing is
        // initialized if CameraApp.instance() returns null.
        if (!AppInitializer.isInitialized()) {
            CameraApp.instance()?.let {
                AppInitializer().initialize(it)
            }
        }

        // 重置开屏视图并开启进度条
        prepareSplashViews()

        // 查询 splash mode
        SplashMode.query(AppContext.get(), stateListener)

        // Without the GroMore id neither the cache nor a load can be tried, so the ad is marked
        // unavailable at once.
        val adPosId = RemoteConfig.getString("adPosId.groMore.splash")
        if (adPosId.isNullOrEmpty()) {
            adState = SplashState.Unavailable("没有从云控获取到groMoreSplashAdPosId")
            dispatchState(0)
        } else {
            // A cached ad for the GroMore id skips loading entirely, as the else branch below
            // shows; otherwise the AM id is also needed to request one.
            if (!SplashAdManager.hasCachedAd(adPosId)) {
                val adPosId2 = RemoteConfig.getString("adPosId.am.splash")
                if (adPosId2.isNullOrEmpty()) {
                    adState = SplashState.Unavailable("没有从云控获取到amSplashAdPosId")
                    dispatchState(1)
                } else {
                    // The local fallback config is passed to load and preload; typeDesc only
                    // labels the log text in the frequency-limited branch.
                    val config = RemoteConfig.localMediationAdConfiguration()
                    val typeDesc = when (config) {
                        is PangolinMediationAdConfiguration -> "Pangolin"
                        is BaiduMediationAdConfiguration -> "Baidu"
                        is KwaiMediationAdConfiguration -> "Kwad"
                        is GdtMediationAdConfiguration -> "GDT"
                        else -> "null"
                    }
                    // Frequency limit check: when it refuses, no request is made, but the ad is
                    // still preloaded for a later launch.
                    if (SplashFrequency.canShow(AppContext.get())) {
                        // Placeholder cancelable until load returns the real one, so an early
                        // dispatch in the Loading state can still call cancel() safely.
                        adState = SplashState.Loading(Cancelable.none())
                        dispatchState(4)
                        val cancelable = SplashAdManager.load(
                            adPosId,
                            adPosId2,
                            adPosId,
                            config,
                            null,
                            true,
                            { loadedAd ->
                                adState = SplashState.Ready(loadedAd, "Remote")
                                // With the ad ready, this dispatch ends the progress early if it
                                // is still running, or shows the ad if the progress has already
                                // finished.
                                dispatchState(2)
                            },
                            {
                                // On load failure the next ad is preloaded and the state becomes
                                // Finished, which also ends the progress early.
                                SplashAdManager.preload(
                                    adPosId,
                                    adPosId2,
                                    adPosId,
                                    config,
                                )
                                adState = SplashState.Finished
                                dispatchState(3)
                            },
                        )

                        // 仍在加载中时保存可取消的加载任务
                        (adState as? SplashState.Loading)?.let {
                            // If a callback already fired inside load, adState is no longer
                            // Loading and the cancelable is dropped, because nothing is left to
                            // cancel.
                            it.splashAdLoaderCancelable = cancelable
                            dispatchState(11)
                        }
                    } else {
                        // Log-style reason kept inside the Unavailable state; it names both ids
                        // and the fallback's third-party id, app id and type.
                        val warnLogText =
                            "由于开屏广告展示频率限制，不请求 amSplashAdPosId($adPosId2), groMoreSplashAdPosId($adPosId" +
                                    ")，兜底位(thirdPartyAdPosId: ${config?.thirdPartyAdPosId()}" +
                                    ", appId: ${config?.appId()}, type: $typeDesc" +
                                    " )对应的开屏广告, 但会进行预加载."
                        SplashAdManager.preload(
                            adPosId,
                            adPosId2,
                            adPosId,
                            config,
                        )
                        adState = SplashState.Unavailable(warnLogText)

                        // 广告加载被限制
                        dispatchState(5)
                    }
                }
            } else {
                // Even with a cached ad available, the frequency limit decides whether it may be
                // shown this time.
                if (SplashFrequency.canShow(AppContext.get())) {
                    // 缓存得到 groMoreSplashAdPosId 对应的开屏广告
                    val ad = SplashAdManager.getCacheSplashAd(adPosId)
                        ?: throw IllegalStateException("getCacheSplashAd is Absent!")
                    // "Cache" versus "Remote" in Ready records where the ad came from; hasCachedAd
                    // just returned true, so the lookup is expected to succeed and throws
                    // otherwise.
                    adState = SplashState.Ready(ad, "Cache")

                    dispatchState(6)
                } else {
                    // 缓存中存在 groMoreSplashAdPosId 对应的开屏广告，但展示间隔频率过高，所以此次不展示
                    adState =
                        SplashState.Unavailable("缓存中存在 groMoreSplashAdPosId($adPosId) 对应的开屏广告，但展示间隔频率过高，所以此次不展示")

                    // 展示频率受限
                    dispatchState(7)
                }
            }
        }

        // Runs for every branch above, independent of the splash ad's outcome.
        preloadNextAd()
    }

    /**
     * Ad outcome states. Idle means not started; Skipped means the ad has already been handed to
     * display, so dispatchState ignores later events.
     */
    private sealed interface SplashState {
        object Idle : SplashState
        /**
         * Mutable because the real cancelable only exists after SplashAdManager.load returns.
         */
        data class Loading(var splashAdLoaderCancelable: Cancelable) : SplashState
        data class Unavailable(val because: String) : SplashState
        object Skipped : SplashState
        data class Ready(val ad: LoadedAd<MediationSplashAd>, val source: String) : SplashState
        object Finished : SplashState
    }

    private fun preloadNextAd() {
        // Returns silently if the fragment is detached.
        val activity = this@SplashFragment.activity ?: return
        AdPreloader.preload(activity)
    }

    private fun showLoadedAd(ad: LoadedAd<MediationSplashAd>) {
        // Set before showing so that repeated dispatches, such as the mode listener or the
        // onResume replay, fall into the Skipped no-op instead of showing again.
        adState = SplashState.Skipped
        ad.setListener(object : SplashAdListener() {
            override fun onAdFailedToShow() {
                // A failed display re-preloads the same ids so a later launch has an ad, then
                // leaves the splash.
                SplashAdManager.preload(
                    ad.groMoreAdPosId(),
                    ad.amAdPosId(),
                    ad.groMoreAdPosId(),
                    ad.useMediationAdConfiguration(MediationAdConfigSelector),
                )
                // Dismiss, finish and show-failure each call completeSplash; the guard there keeps
                // a second call from posting again once the value is true.
                completeSplash()
                reportAdClick("ad_click", 1, "onAdFailedToShow")
            }

            override fun onAdDismissed() {
                completeSplash()
                reportAdClick("ad_click", 1, "onAdDismissed")
            }

            override fun onAdClicked() {
                reportAdClick("ad_click", 1, "clicked")
            }

            override fun onAdFinished() {
                completeSplash()
            }

            override fun onAdImpression() {
                // The impression point is where the next ad is preloaded and the show is counted
                // toward the frequency limit that SplashFrequency.canShow checks.
                SplashAdManager.preload(
                    ad.groMoreAdPosId(),
                    ad.amAdPosId(),
                    ad.groMoreAdPosId(),
                    ad.useMediationAdConfiguration(MediationAdConfigReader),
                )
                SplashFrequency.recordShown(AppContext.get())
                reportAdShow(1, "ad_show")
            }
        })

        // Swaps the loading UI for the ad area before the ad renders into splashContainer.
        loadingContainer?.visibility = GONE
        adViewGroup?.visibility = VISIBLE
        val splashContainer =
            splashContainer ?: throw IllegalArgumentException("mSplashContainer is null.")
        // The ad renders into splashContainer; a missing container throws instead of silently
        // skipping the ad.
        ad.show(splashContainer)
        AdEventReporter.report("splash_screen", ad.amAdPosId(), "S")
    }

    private fun completeSplash() {
        // Finishing is a one-shot signal: if splashFinished already holds true, nothing is posted
        // again. postValue allows calls from any thread.
        val data = viewModel?.splashFinished()
        if (data?.value == true) return
        viewModel?.splashFinished()?.postValue(true)
    }

    private fun updateNotchInfo(it: FragmentActivity) {
        NotchState.update(NotchUtils.hasNotchScreen(it))
    }

    private fun observeViewModel(view: View) {
        // Bound to viewLifecycleOwner so steps stop arriving after onDestroyView. Step 1 starts
        // the splash, step 2 shows privacy consent, and step 3 swaps the animated logo for a
        // static image.
        viewModel?.splashStep()?.observe(viewLifecycleOwner) { step ->
            handleSplashState(view, step)
        }
        // Does nothing if the fragment is not attached to an activity.
        activity?.let { viewModel?.start(it) }
    }

    private fun handleSplashState(view: View, it: Int) {
        when (it) {
            1 -> startSplash()

            2 -> showPrivacyDialog(view)

            // Hides the Lottie logo and shows the static ImageView with the same drawable used as
            // the background in prepareSplashViews.
            3 -> {
                splashLogoView?.visibility = GONE
                this.view?.findViewById<ImageView>(com.filter.camera.lite.R.id.splash_logo1)?.visibility =
                    VISIBLE // Show the ImageView
                this.view?.findViewById<ImageView>(com.filter.camera.lite.R.id.splash_logo1)
                    ?.setImageResource(R.drawable.ahw) // Set the image resource
            }
        }
    }

    private fun showPrivacyDialog(view: View) {
        // Two-panel consent flow: the first panel's confirm agrees, another button moves to the
        // second panel, and on the second panel cancel closes the activity while the remaining
        // button agrees.
        PrivacyStats.onDialogShown()
        val titleTv = view.findViewById<TextView>(R.id.are)
        val contentTv = view.findViewById<TextView>(R.id.arf)
        val mDialogFirst = view.findViewById<View>(R.id.a5b)
        val mDialogSecond = view.findViewById<View>(R.id.a5c)
        val cancel = view.findViewById<TextView>(R.id.arm)
        val confirm = view.findViewById<TextView>(R.id.arc)
        // Only the first panel is made visible here; onPrivacyNext swaps to the second.
        mDialogFirst.visibility = VISIBLE
        EventTracker.trackShow("privacy_dialog", null, "first", null, null, "dialog")
        PrivacyTextFormatter.format(context, titleTv, 1)
        PrivacyTextFormatter.format(context, contentTv, 2)

        // Refusing on the second panel finishes the activity, so the splash never starts.
        cancel.setOnClickListener {
            PrivacyStats.onRefused()
            activity?.finish()
            EventTracker.trackClick(
                "privacy_dialog",
                null,
                null,
                "second",
                null,
                null,
                "dialog",
                null,
                null,
                "refuse2"
            )
        }
        // Declining on the first panel does not exit; it counts a refusal and moves to the second
        // panel.
        view.findViewById<TextView>(R.id.as5).setOnClickListener { view1 ->
            onPrivacyNext(
                view1,
                mDialogFirst,
                mDialogSecond
            )
        }
        // Agreeing on the second panel stores consent before startSplash, so the image preload
        // check inside it sees the agreement.
        view.findViewById<TextView>(R.id.ar4).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                activity?.let { PrivacyAgreement.agree(it) }
                startSplash()
                mDialogSecond.visibility = GONE
                EventTracker.trackClick(
                    "privacy_dialog",
                    null,
                    null,
                    "second",
                    null,
                    null,
                    "dialog",
                    null,
                    null,
                    "agree"
                )
            }
        })

        // 添加隐私协议点击事件
        confirm.setOnClickListener(object : BaseClickListener() {
            // Same path as the second-panel agree, but it also reports the agreement to
            // PrivacyStats and hides the first panel.
            override fun onViewClick(view: View) {
                PrivacyStats.onAgreed()
                activity?.let { PrivacyAgreement.agree(it) }
                startSplash()
                mDialogFirst.visibility = GONE
                EventTracker.trackClick(
                    "privacy_dialog",
                    null,
                    null,
                    "first",
                    null,
                    null,
                    "dialog",
                    null,
                    null,
                    "agree"
                )
            }
        })
    }

    fun fadeIn(view: View?, startOpacity: Float, endOpacity: Float, duration: Long) {
        // Fades a view in only if it is not already visible, so calling it again does not restart
        // the animation; a null view is a no-op.
        if (view?.visibility != VISIBLE) {
            view?.visibility = VISIBLE
            val animation = AlphaAnimation(startOpacity, endOpacity)
            animation.duration = duration // Animation duration in milliseconds
            view?.startAnimation(animation)
        }
    }

    private fun prepareSplashViews() {
        backgroundImage?.visibility = GONE
        splashLogoView?.visibility = GONE
        backgroundImage?.setImageResource(R.drawable.ahw)
        startProgress()
        // Both fades last 1500 ms, from fully transparent to opaque.
        fadeIn(privacyDialog, 0f, 1f, 1500)
        fadeIn(bottomText, 0f, 1f, 1500)
    }

    private fun startProgress() {
        // 从配置读取时长，默认 15000ms
        val duration = RemoteConfig.getLong(
            "timeout.millis.splash"
        ) ?: 15000L

        // 设置初始状态
        progressBar?.max = 100
        // The bar runs 0..100 and the animator runs in the same units. For example, with the 15000
        // ms default, each percent takes about 150 ms.
        progressBar?.progress = 0
        progressBar?.visibility = VISIBLE

        // 创建动画
        progressAnimator = ValueAnimator.ofInt(0, 100).apply {
            // The configured duration is the splash timeout: when the value reaches 100,
            // dispatchState must resolve the splash whatever the ad state is.
            this.duration = duration
            addUpdateListener { animator ->
                progressBar?.progress = animator.animatedValue as Int
                progressText?.text = "${animator.animatedValue}%"
                // Reached either naturally or through progressAnimator.end() in dispatchState,
                // which jumps to the end value and runs this listener once more.
                if (animator.animatedValue as Int >= 100) {
                    progressFinished.set(true)
                    dispatchState(10)
                }
            }
        }

        progressAnimator?.start()
    }

    private fun onPrivacyNext(
        view: View,
        mDialogFirst: View,
        mDialogSecond: View
    ) {
        // The move to the second panel is counted as a refusal in PrivacyStats, as the final
        // cancel is.
        PrivacyStats.onRefused()
        mDialogFirst.visibility = GONE
        mDialogSecond.visibility = VISIBLE
        EventTracker.trackShow("privacy_dialog", null, "second", null, null, "dialog")
        EventTracker.trackClick(
            "privacy_dialog",
            null,
            null,
            "first",
            null,
            null,
            "dialog",
            null,
            null,
            "refuse"
        )
    }

    private fun reportAdShow(type: Int, adId: String) {
        // The adId parameter receives event labels such as "ad_show", and type is sent as its
        // string, for example "1".
        EventTracker.trackShow(
            "splash_screen",
            null,
            adId,
            type.toString(),
            null,
            null
        )
    }

    private fun reportAdClick(tabText: String, type: Int, adId: String) {
        // Unlike reportAdShow, this sends tabText before adId, so the argument order differs
        // between the two reporters.
        EventTracker.trackClick(
            "splash_screen",
            null,
            tabText,
            adId,
            type.toString(),
            null,
            null,
            null,
            null,
            null,
            null
        )
    }

    // trigger 不参与判断
    private fun dispatchState(trigger: Int) {
        // Any call outside RESUMED is dropped rather than queued; onResume's delayed dispatch
        // picks up the state afterwards.
        if (this.lifecycle.currentState != Lifecycle.State.RESUMED) return

        // Final branch: the progress is at 100, so the splash either shows a ready ad or
        // completes; only a Loading state is cancelled first.
        if (progressFinished.get()) {
            // The UNNATURAL and NATURAL branches act the same and differ only in the mode they
            // record.
            when (splashMode) {
                SplashMode.Mode.UNNATURAL -> when (val s = adState) {
                    SplashState.Idle, SplashState.Finished -> {
                        // 直接进入首页
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        completeSplash()
                    }

                    is SplashState.Loading -> {
                        // 结束广告 + 进入首页
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        // The pending load is cancelled so its callbacks no longer drive the
                        // splash after it has been left.
                        s.splashAdLoaderCancelable.cancel()
                        completeSplash()
                    }

                    is SplashState.Ready -> {
                        // 准备展示广告
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        showLoadedAd(s.ad)
                    }

                    is SplashState.Unavailable -> {
                        // 没有广告，直接进入
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        completeSplash()
                    }

                    // The ad is already displaying; its listener will call completeSplash.
                    SplashState.Skipped -> Unit
                }

                SplashMode.Mode.NATURAL -> when (val s = adState) {
                    SplashState.Idle, SplashState.Finished -> {
                        // 直接进入首页
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        completeSplash()
                    }

                    is SplashState.Loading -> {
                        // 结束广告 + 进入首页
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        s.splashAdLoaderCancelable.cancel()
                        completeSplash()
                    }

                    is SplashState.Ready -> {
                        // 准备展示广告
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        showLoadedAd(s.ad)
                    }

                    is SplashState.Unavailable -> {
                        // 没有广告，直接进入
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        completeSplash()
                    }

                    SplashState.Skipped -> Unit
                }

                null -> {
                    // The mode never arrived before the timeout, so the listener is removed to
                    // stop late callbacks, and NATURAL is recorded by default.
                    SplashMode.unregister(stateListener)
                    when (val s = adState) {
                        SplashState.Idle, SplashState.Finished -> {
                            // 直接进入首页
                            SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                            completeSplash()
                        }

                        is SplashState.Loading -> {
                            // 结束广告 + 进入首页
                            SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                            s.splashAdLoaderCancelable.cancel()
                            completeSplash()
                        }

                        is SplashState.Ready -> {
                            // 准备展示广告
                            SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                            showLoadedAd(s.ad)
                        }

                        is SplashState.Unavailable -> {
                            // 没有广告，直接进入
                            SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                            completeSplash()
                        }

                        SplashState.Skipped -> Unit
                    }
                }
            }
        } else {
            // Progress still running: a known outcome (Ready, Unavailable or Finished) ends the
            // animation early, and end() re-enters this method through the final branch.
            when (splashMode) {
                SplashMode.Mode.UNNATURAL -> when (adState) {
                    // Idle and Loading keep waiting for either the ad result or the progress to
                    // reach 100.
                    SplashState.Idle -> {
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                    }

                    SplashState.Finished -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        progressAnimator?.end()
                    }

                    is SplashState.Loading -> {
                        // 继续等待，直至广告准备或无法使用
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                    }

                    is SplashState.Ready -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        progressAnimator?.end()
                    }

                    is SplashState.Unavailable -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.UNNATURAL)
                        progressAnimator?.end()
                    }

                    SplashState.Skipped -> Unit
                }

                SplashMode.Mode.NATURAL -> when (adState) {
                    SplashState.Idle -> {
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                    }

                    SplashState.Finished -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        progressAnimator?.end()
                    }

                    is SplashState.Loading -> {
                        // 继续等待，直至广告准备或无法使用
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                    }

                    is SplashState.Ready -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        progressAnimator?.end()
                    }

                    is SplashState.Unavailable -> {
                        // 立即结束进度条
                        SplashMode.recordMode(AppContext.get(), SplashMode.Mode.NATURAL)
                        progressAnimator?.end()
                    }

                    SplashState.Skipped -> Unit
                }

                // With no mode yet nothing happens; stateListener or the progress end will
                // dispatch again.
                null -> Unit
            }
        }
    }
}
