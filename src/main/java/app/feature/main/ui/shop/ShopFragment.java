/*
 * Hosts a web-based VIP store page in a TercelWebView and connects its script calls to native
 * payment, sharing, image saving, reward ads and editor launch. initView creates and attaches the
 * presenter, decides whether the reward entry is offered, builds the page url and calls
 * initWebView. initWebView registers the page plugins and a GoodsApi whose callbacks route to
 * ShopPresenter, PayHelper, AdHelper and RewardGuideManager. It then either loads the url at once
 * or waits for the unlock click. Pay arguments are kept in fields so a payment held back for
 * permissions can be replayed from onActivityResult. Callers supply successCallback and
 * retryAction, which ad results and retry-layout buttons invoke; ShopWebClient drives the spinner,
 * the retry layout and scheme routing.
 */
package app.feature.main.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.core.account.LoginManager;
import app.studio.base.account.Membership;
import common.support.text.codec.StringDecoder;
import app.base.core.common.ad.AdHelper;
import app.common.ads.feed.nativead.AdLoader;
import app.camera.main.core.host.HostConfig;
import app.base.core.common.media.image.ImageSaver;
import app.base.core.common.newcomer.NewcomerState;
import app.base.core.common.share.LinkShareTask;
import common.foundation.app.support.analytics.EventTracker;
import app.base.core.common.user.UserConfig;
import com.camera.app.feature.util.FileUtils;
import app.base.core.common.util.PayHelper;
import app.common.base.ui.BaseFragment;
import app.common.core.toast.ToastUtils;
import app.feature.main.bridge.ImageSaveHandler;
import app.feature.main.bridge.LinkShareHandler;
import app.feature.main.bridge.PayShareHandler;
import app.feature.main.bridge.registry.BridgeHandlers;
import app.feature.main.core.editor.EditorConfig;
import app.feature.main.core.reward.LeaverStage;
import app.feature.main.core.reward.RewardGuideManager;
import app.feature.main.ui.ads.AdShowTracker;
import app.feature.main.ui.editor.AdSettings;
import app.feature.main.ui.editor.EditorSaveHandler;
import app.feature.main.ui.editor.EditorShareHandler;
import app.feature.main.ui.editor.EditorSource;
import app.feature.main.ui.shop.contract.ShopView;
import app.feature.main.ui.shop.presenter.ShopPresenter;
import app.share.wx.ShareRequest;
import app.feature.share.wx.WxShareManager;
import app.feature.ui.ShareCardInfo;
import app.feature.ui.ShareCardLauncher;
import app.scheme.core.route.handler.SchemeHandler;
import app.util.core.click.ClickThrottle;
import app.web.core.plugin.config.WebPluginManager;

import cn.sybetro.account.login.PhoneLoginActivity;
import cn.quasanix.userguide.GuideDialog;

import com.bumptech.glide.Glide;
import com.chaos.plugin.iap.IAPPlugin;
import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;
import com.filter.camera.lite.utils.VipGoods;
import com.l.camera.lite.business.newcomer.NewcomerGuideAdsManager;
import com.shuizhuxjandroid.cameraaccts.R;

import java.util.List;

import lib.feature.common.ui.filter.FilterManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import lib.ads.core.listener.RewardAdListener;
import lib.ads.core.load.error.AdError;
import lib.ads.core.reward.RewardItem;
import browser.sdk.core.webview.ActivityWebClient;
import lib.permission.core.PermissionHelper;
import base.privacy.config.PrivacyConfig;

import org.alex.alexplugin.AlexChaosPlugin;
import org.json.JSONException;
import org.json.JSONObject;
import org.tercel.libexportedwebview.webview.TercelWebView;

import quasanix.ProgressView;
import quasanix.EditLauncher;
import quasanix.FeedbackActivity;
import quasanix.PermissionGuide;

public final class ShopFragment extends BaseFragment implements ShopView {
    /**
     * Request code for the payment permission request; onActivityResult compares against it to
     * decide whether to replay the stored payment.
     */
    public final int requestCode = 100000;
    /**
     * Computed once, on the first isVipEnabled() call, from the initializer singleton. When it is
     * true, initView skips choosing pageKey and preloading its ad.
     */
    public final Lazy vipEnabled = LazyKt.lazy(ShopFragment$VipEnabledInitializer.INSTANCE);
    /**
     * Created on the first loadPayment call and reused by later calls; onDestroy destroys it with
     * the same pageKey it loaded.
     */
    public AdLoader adLoader;
    /**
     * Assigned in initView right after attachPresenter; every bridge callback null-checks it
     * because page calls could arrive before that.
     */
    public ShopPresenter presenter;
    /**
     * Null until initView runs; the lifecycle methods check it before forwarding resume, pause,
     * destroy and activity results.
     */
    public TercelWebView webView;
    /**
     * Built once in initView from the VIP host plus sourceType. It is loaded at start, on the
     * unlock click, or from the retry button.
     */
    public String url;
    /**
     * Ad placement key used by AdHelper.preload, AdLoader.load and AdLoader.destroy. initView
     * replaces it only when isVipEnabled() is false.
     */
    public String pageKey = StringDecoder.decode("");
    /**
     * Must be set before initView, because initView reads it both for the url and for the
     * entry-time switch in initWebView. An empty value still builds a url but records no entry
     * time.
     */
    public String sourceType = "";
    /**
     * One of three conditions for offering the reward entry; only read in initView, so setVip must
     * come first.
     */
    public boolean isVip;
    /**
     * True means the page load is deferred: the reward container is shown and the url loads only
     * after the unlock click.
     */
    public boolean rewardEnabled;
    /**
     * Set to true when buyGoods starts a purchase and after a rewarded third-leaver or guide ad is
     * dismissed.
     */
    public boolean rewardUnlocked;
    /**
     * Invoked after a reward ad pays out, and also after a reward ad fails to load, so callers
     * must not treat it as proof of a reward.
     */
    public Function0<Unit> successCallback;
    /**
     * Read at the moment it is needed, so a later setRetryAction is seen everywhere except by
     * buyGoods. buyGoods hands the value current at that time to the presenter.
     */
    public Function0<Unit> retryAction;
    /**
     * Together with the next four fields, this holds the last pay request from the page so
     * onActivityResult can repeat it after permissions are granted.
     */
    public String token;
    public String extraData;
    public String channel;
    public String orderNo;
    /**
     * Path of the image file most recently created by the image-save bridge; the link-share bridge
     * attaches it. It stays null if nothing has been saved yet.
     */
    public String savedPath;
    public String productId;
    /**
     * Released and set back to null in onDestroy when non-null.
     */
    public WebPluginManager subscription;

    static {
        StringDecoder.decode("");
    }

    public final void setSuccessCallback(Function0<Unit> callback) {
        this.successCallback = callback;
    }

    public final Function0<Unit> getSuccessCallback() {
        return this.successCallback;
    }

    /**
     * Has effect only if called before initView; afterwards the url and entry time are already
     * fixed.
     */
    public final void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Like setSourceType, this must precede initView to influence whether the reward entry is
     * offered.
     */
    public final void setVip(boolean vip) {
        this.isVip = vip;
    }

    public final Function0<Unit> getRetryAction() {
        return this.retryAction;
    }

    public final void setRetryAction(Function0<Unit> action) {
        this.retryAction = action;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        setContentLayout(R.layout.ao);
        ShopPresenter shopPresenter = new ShopPresenter();
        attachPresenter(shopPresenter);
        presenter = shopPresenter;
        // The reward entry needs all three checks to pass. For example, with isVip true and the
        // entry enabled but canWatchReward false, enabled stays false and initWebView loads the
        // page immediately.
        boolean enabled = false;
        if (isVip && UserConfig.isRewardEntryEnabled() && Membership.canWatchReward()) {
            enabled = true;
        }
        this.rewardEnabled = enabled;
        // Both branches assign one of two decoded placement keys depending on the reward entry,
        // and that key is preloaded now so the ad is ready by the time loadPayment asks for it.
        if (!isVipEnabled()) {
            pageKey = enabled ? StringDecoder.decode("") : StringDecoder.decode("");
            AdHelper.preload(pageKey);
        }
        url = HostConfig.getVipH5Host() + StringDecoder.decode("") + this.sourceType + StringDecoder.decode("");
        // initWebView uses webView without a null check, so the inflated layout must contain this
        // view.
        webView = (TercelWebView) findView(R.id.a3f);
        initWebView();
        FragmentActivity activity = getActivity();
        // The handlers are registered through static setters and reset to null in onDestroy;
        // without an activity none are registered and page calls find no native handler.
        if (activity != null) {
            BridgeHandlers.setPageHandler(new ShopFragment$PageHandler(activity));
            BridgeHandlers.setLinkShareHandler(new LinkShareHandler() {
                @Override
                public void shareLink(String link, String title, String content, String btn, String type) {
                    // savedPath is read when the share happens, so it carries whichever image was
                    // saved last, or null.
                    LinkShareTask shareTask = new LinkShareTask(link, savedPath, title, content, btn, type);
                    shareTask.share(activity);
                }
            });
            BridgeHandlers.setImageSaveHandler(new ImageSaveHandler() {
                @Override
                public boolean saveImageFromUrl(String path) {
                    // The file path is created before the download, so savedPath changes even when
                    // loading then fails and false is returned.
                    try {
                        savedPath = FileUtils.createImageFileWithSuffix(activity, StringDecoder.decode(""));
                        // Integer.MIN_VALUE is Glide's original-size request, and get() blocks the
                        // calling thread until the bitmap is ready or loading throws.
                        Bitmap bitmap = (Bitmap) Glide.with(activity).asBitmap().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (bitmap == null) {
                            return false;
                        }
                        ImageSaver imageSaver = ImageSaver.INSTANCE;
                        imageSaver.saveBitmap(activity, bitmap, savedPath);
                        return true;
                    } catch (Exception unused) {
                        return false;
                    }
                }

                @Override
                public boolean saveImageFromBase64(String base64) {
                    try {
                        // Unlike the url variant, this decodes first and creates the file only for
                        // a non-null bitmap, so a bad payload leaves savedPath untouched.
                        Bitmap bitmap = ImageSaver.INSTANCE.decodeBase64(base64);
                        if (bitmap == null) {
                            return false;
                        }
                        savedPath = FileUtils.createImageFileWithSuffix(activity, StringDecoder.decode(""));
                        ImageSaver imageSaver = ImageSaver.INSTANCE;
                        imageSaver.saveBitmap(activity, bitmap, savedPath);
                        return true;
                    } catch (Exception unused) {
                        return false;
                    }
                }
            });
            BridgeHandlers.setPayShareHandler(new PayShareHandler() {
                @Override
                public boolean pay(String orderNo, String extraData, String productId, String channel, String token) {
                    // Stored before the permission check so that the same order can be paid later
                    // from onActivityResult without the page calling again.
                    ShopFragment.this.token = token;
                    ShopFragment.this.extraData = extraData;
                    ShopFragment.this.productId = productId;
                    ShopFragment.this.channel = channel;
                    ShopFragment.this.orderNo = orderNo;
                    // Payment needs permissions first; ask for them instead of paying
                    if (PayHelper.INSTANCE.getPermissionState() < 0) {
                        // Without privacy consent a guide dialog is shown rather than the system
                        // request, so no activity result with requestCode follows from this
                        // branch.
                        if (!PrivacyConfig.isAgreed()) {
                            FragmentActivity current = ShopFragment.this.getActivity();
                            if (current != null) {
                                PermissionGuide.show(current, 4, "", true);
                            }
                        } else {
                            // The request uses the requestCode field, which is what lets
                            // onActivityResult recognise the answer and resume the payment.
                            PermissionHelper.with(activity)
                                    .requestPermissions(activity,
                                    new String[]{StringDecoder.decode(""),
                                    StringDecoder.decode("")},
                                    requestCode);
                        }
                        // False tells the page that no payment was started on this call.
                        return false;
                    }
                    PayHelper payHelper = PayHelper.INSTANCE;
                    // The page receives PayHelper's own result as the return value of this call.
                    return payHelper.pay(activity, orderNo, extraData, productId, token, channel);
                }

                @Override
                public void shareCard(String title, String content, String sparkId, String image, String uuid, String id, String pageSource, String shareTitle) {
                    ShareCardLauncher launcher = ShareCardLauncher.INSTANCE;
                    // The card is built from three fixed decoded strings plus the page-supplied
                    // fields, and ShopFragment$ShareCallback receives the outcome.
                    launcher.share(activity, new ShareCardInfo(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), content, sparkId, image, uuid, id, pageSource, shareTitle), new ShopFragment$ShareCallback(activity));
                }

                @Override
                public void shareWebPage(String info1, String info2, String info3) {
                    // A bundled bitmap resource serves as the thumbnail for the shared web page;
                    // info3, info1 and info2 are passed through in that order.
                    Bitmap decodeResource = BitmapFactory.decodeResource(ShopFragment.this.getResources(), R.mipmap.b);
                    WxShareManager shareManager = WxShareManager.Companion.getInstance();
                    ShareRequest shareRequest = ShareRequest.createWxShare(false, info3, decodeResource, info1, info2);
                    shareManager.share(activity, shareRequest, new ShopFragment$WxShareCallback(activity));
                }
            });
        }
        // isNewcomer may return null, which Boolean.TRUE.equals treats as false, so ads are
        // preloaded only for a confirmed newcomer.
        if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
            NewcomerGuideAdsManager.Companion.preloadRewardAd();
            NewcomerGuideAdsManager.Companion.preloadInterstitialAd();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Only the reward entry path records this impression and reveals the reward container;
        // otherwise the page is already loading.
        if (this.rewardEnabled) {
            EventTracker.trackShow(StringDecoder.decode(""), null, null, null, null, null, null, null, null,
                    null, null, 2046, null);
            View view1 = getView();
            ((ConstraintLayout) (view1 == null ? null : view1.findViewById(com.filter.camera.lite.R.id.clRewardContainer))).setVisibility(0);
        }
        // Both listeners are attached whether or not the reward entry is offered.
        View view2 = getView();
        ((LinearLayout) (view2 == null ? null : view2.findViewById(com.filter.camera.lite.R.id.ll_vip_unlock)))
                .setOnClickListener(clicked -> onVipUnlockClick(this, clicked));
        View view3 = getView();
        ((LinearLayout) (view3 == null ? null : view3.findViewById(com.filter.camera.lite.R.id.ll_watch_video)))
                .setOnClickListener(clicked -> onWatchVideoClick(this, clicked));
    }

    /**
     * Hides the reward container and performs the page load that initWebView skipped while
     * rewardEnabled was true. It also preloads the pageKey ad again.
     */
    public static final void onVipUnlockClick(ShopFragment shopFragment, View view) {
        EventTracker.trackClick(StringDecoder.decode(""), null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, 131070, null);
        AdHelper.preload(shopFragment.pageKey);
        View view2 = shopFragment.getView();
        ((ConstraintLayout) (view2 == null ? null : view2.findViewById(com.filter.camera.lite.R.id.clRewardContainer))).setVisibility(8);
        TercelWebView tercelWebView = shopFragment.webView;
        if (tercelWebView != null) {
            tercelWebView.loadUrl(shopFragment.url);
        }
    }

    /**
     * Starts the rewarded ad through loadPayment; successCallback fires whether the ad rewards or
     * fails.
     */
    public static final void onWatchVideoClick(ShopFragment shopFragment, View view) {
        EventTracker.trackClick(StringDecoder.decode(""), null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, 131070, null);
        shopFragment.loadPayment();
    }

    public final void initWebView() {
        TercelWebView tercelWebView = this.webView;
        String source = this.sourceType;
        // The hash comparison narrows the candidates and the equals call confirms the match. Each
        // of three source values stamps a different RewardGuideManager time with the current
        // clock, and any other value stamps none.
        int hashCode = source.hashCode();
        // Stores the entry time for the matching source
        if (hashCode != 639024093) {
            if (hashCode != 1948404263) {
                if (hashCode == 1961295070 && source.equals(StringDecoder.decode(""))) {
                    RewardGuideManager.Companion.setEntryTime(System.currentTimeMillis());
                }
            } else if (source.equals(StringDecoder.decode(""))) {
                RewardGuideManager.Companion.setReentryTime(System.currentTimeMillis());
            }
        } else if (source.equals(StringDecoder.decode(""))) {
            RewardGuideManager.Companion.setLastEntryTime(System.currentTimeMillis());
        }
        FragmentActivity activity = getActivity();
        ShopWebClient shopWebClient;
        // Without an activity the web view gets a null browser callback, so the spinner, retry
        // layout and scheme routing stay inactive.
        if (activity == null) {
            shopWebClient = null;
        } else {
            shopWebClient = new ShopWebClient(activity, this.url);
        }
        tercelWebView.setBrowserCallback(shopWebClient);
        // Lets the store page start media playback without a user tap.
        tercelWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The manager is wired to the web view and both of its clients before the two plugins are
        // registered and init() is called.
        WebPluginManager pluginManager = new WebPluginManager();
        pluginManager.setWebView(tercelWebView);
        pluginManager.setContext(getActivity());
        pluginManager.setWebViewClient(tercelWebView.getTercelWebViewCient());
        pluginManager.setWebChromeClient(tercelWebView.getTercelWebChromeClient());
        pluginManager.registerPlugin(StringDecoder.decode(""), IAPPlugin.class);
        pluginManager.registerPlugin(StringDecoder.decode(""), AlexChaosPlugin.class);
        pluginManager.init();
        // The anonymous GoodsApi holds a reference to this fragment; the page reaches these
        // methods through the IAP plugin registered just above.
        IAPPlugin.registerApi(new GoodsApi() {
            // Target of the first freeTrial branch, posted to the progress view so it runs on the
            // UI thread.
            public static final void freeTrial$lambda$2(ShopFragment shopFragment) {
                shopFragment.loadPayment();
            }

            // Target of the last freeTrial branch; a null successCallback makes it do nothing.
            public static final void freeTrial$lambda$3(ShopFragment shopFragment) {
                Function0<Unit> successCallback = shopFragment.getSuccessCallback();
                if (successCallback != null) {
                    successCallback.invoke();
                }
            }

            @Override
            public void buyGoods(int i, String goodsId, IAPCommonApi.IAPCallback iAPCallback) {
                if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
                    // The tracked type is one decoded value when i matches neither of two decoded
                    // strings, and the other decoded value when it matches either.
                    String type = !String.valueOf(i).equals(StringDecoder.decode(""))
                            && !String.valueOf(i).equals(StringDecoder.decode(""))
                            ? StringDecoder.decode("") : StringDecoder.decode("");
                    EventTracker.trackClick(StringDecoder.decode(""), null, null, goodsId, null, null, type, null, null,
                            null, null, null, null, null, null, null, null, 130998, null);
                }
                if (!LoginManager.Companion.isLoggedIn() && UserConfig.isLoginRequired()) {
                    FragmentActivity activity = ShopFragment.this.getActivity();
                    if (activity != null) {
                        ShopFragment.this.startActivity(new Intent(activity, PhoneLoginActivity.class));
                    }
                    return;
                }
                FragmentActivity realActivity = ShopFragment.this.getActivity();
                if (realActivity != null) {
                    ShopFragment shopFragment = ShopFragment.this;
                    ShopPresenter shopPresenter = shopFragment.presenter;
                    if (shopPresenter != null) {
                        // The retry action is captured now; replacing it later does not change
                        // what the presenter runs when the payment finishes.
                        shopPresenter.setOnPayFinished(shopFragment.getRetryAction());
                    }
                    // Set before the purchase outcome is known, as soon as a purchase is handed to
                    // the presenter.
                    shopFragment.rewardUnlocked = true;
                    ShopPresenter shopPresenter2 = shopFragment.presenter;
                    if (shopPresenter2 != null) {
                        shopPresenter2.buyGoods(realActivity, i, goodsId, iAPCallback);
                    }
                }
            }

            @Override
            public void customActions(String action, JSONObject jSONObject, IAPCommonApi.IAPCallback iAPCallback) {
                if (action != null) {
                    int hashCode = action.hashCode();
                    if (hashCode != -1667015793) {
                        if (hashCode != -1064646974) {
                            if (hashCode == 191722137 && action.equals(StringDecoder.decode(""))) {
                                Intent intent = new Intent(ShopFragment.this.getContext(), FeedbackActivity.class);
                                // Adds Intent.FLAG_ACTIVITY_NEW_TASK to the feedback activity
                                // intent, and success is reported once the activity is started.
                                intent.addFlags(268435456);
                                intent.putExtra(StringDecoder.decode(""), false);
                                intent.putExtra(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                ShopFragment.this.startActivity(intent);
                                iAPCallback.onResult(IAPResult.success());
                            }
                        } else if (action.equals(StringDecoder.decode(""))) {
                            // actionId stays null when no JSON is given, and becomes "" when the
                            // key is missing or getString throws. params becomes a decoded default
                            // in both cases.
                            String params = null;
                            String actionId;
                            if (jSONObject == null) {
                                actionId = null;
                            } else {
                                actionId = "";
                                try {
                                    actionId = jSONObject.getString(StringDecoder.decode(""));
                                } catch (Exception e) {
                                    // keeps the empty default when the key is missing
                                }
                            }
                            if (jSONObject != null) {
                                try {
                                    params = jSONObject.getString(StringDecoder.decode(""));
                                } catch (Exception e) {
                                    params = StringDecoder.decode("");
                                }
                            }
                            EventTracker.trackResult(StringDecoder.decode(""), null, null, null, null, null, actionId,
                                    null, null, null, null, null, null, null, null, 32702, null);
                            // dispatchAction returns whether a reward ad was shown. On false the
                            // page gets a failure and RewardGuideManager is told the show failed.
                            if (ShopFragment.this.dispatchAction(actionId, params == null ? StringDecoder.decode("") : params)) {
                                iAPCallback.onResult(IAPResult.success());
                            } else {
                                iAPCallback.onResult(IAPResult.fail(StringDecoder.decode("")));
                                RewardGuideManager.Companion.onShowFailed();
                            }
                        }
                    } else if (action.equals(StringDecoder.decode(""))) {
                        // Repeated taps within 1000 ms, keyed by this fragment's hash code, are
                        // dropped. Neither this path nor the rest of the action calls iAPCallback.
                        if (!ClickThrottle.check(ShopFragment.this.hashCode() + StringDecoder.decode(""),
                                1000L)) {
                            return;
                        }
                        // Newcomers get the newcomer reward ad; everyone else just runs
                        // retryAction.
                        if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
                            NewcomerGuideAdsManager.Companion.markRewardClicked();
                            NewcomerGuideAdsManager.Companion.showRewardAd(ShopFragment.this.getActivity(),
                                    new ShopFragment$NewcomerAdCallback(ShopFragment.this));
                        } else {
                            Function0<Unit> retryAction = ShopFragment.this.getRetryAction();
                            if (retryAction != null) {
                                retryAction.invoke();
                            }
                        }
                    }
                }
            }

            @Override
            public void freeTrial(JSONObject jSONObject, IAPCommonApi.IAPCallback iAPCallback) throws JSONException {
                String trialType = StringDecoder.decode("");
                if (trialType.equals(
                        jSONObject == null ? null : jSONObject.getString(StringDecoder.decode("")))) {
                    View root = ShopFragment.this.getView();
                    // Posting through the progress view queues the work on the UI thread, since
                    // the page may call in from another thread.
                    FrameLayout frameLayout = (ProgressView) (root != null ? root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar) : null);
                    ShopFragment shopFragment = ShopFragment.this;
                    frameLayout.post(() -> freeTrial$lambda$2(shopFragment));
                } else if (StringDecoder.decode("").equals(
                        jSONObject == null ? null : jSONObject.getString(StringDecoder.decode("")))) {
                    // Answers the page directly with whether a trial is currently available.
                    if (UserConfig.isTrialAvailable()) {
                        iAPCallback.onResult(IAPResult.success());
                    } else {
                        iAPCallback.onResult(IAPResult.fail(StringDecoder.decode("")));
                    }
                } else {
                    View root = ShopFragment.this.getView();
                    FrameLayout frameLayout2 = (ProgressView) (root != null ? root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar) : null);
                    ShopFragment shopFragment2 = ShopFragment.this;
                    frameLayout2.post(() -> freeTrial$lambda$3(shopFragment2));
                }
            }

            @Override
            public void godsList(JSONObject jSONObject, IAPCommonApi.IAPCallback iAPCallback) {
                ShopPresenter shopPresenter = ShopFragment.this.presenter;
                if (shopPresenter != null) {
                    shopPresenter.setGoodsCallback(iAPCallback);
                }
                ShopPresenter shopPresenter2 = ShopFragment.this.presenter;
                if (shopPresenter2 != null) {
                    shopPresenter2.loadGoods();
                }
            }

            @Override
            public void vipStatus(JSONObject jSONObject, IAPCommonApi.IAPCallback iAPCallback) {
                ShopPresenter shopPresenter = ShopFragment.this.presenter;
                if (shopPresenter != null) {
                    // The presenter answers the page through iAPCallback; the false flag is passed
                    // through unchanged.
                    shopPresenter.queryVipStatus(false, iAPCallback);
                }
            }

            @Override
            public boolean isInstalled() {
                return true;
            }

            @Override
            public boolean isSupport() {
                return true;
            }
        });
        // When the reward entry is offered, loading waits for onVipUnlockClick.
        if (!this.rewardEnabled) {
            tercelWebView.loadUrl(this.url);
        }
    }

    public final boolean isVipEnabled() {
        return ((Boolean) this.vipEnabled.getValue()).booleanValue();
    }

    /**
     * Shows one of three reward ads chosen by actionId and returns AdHelper.show's result. A null
     * or unmatched id returns false, which customActions reports as a failure.
     */
    public final boolean dispatchAction(String actionId, String params) {
        if (actionId != null) {
            switch (actionId.hashCode()) {
                case 49:
                    if (actionId.equals(StringDecoder.decode(""))) {
                        Boolean shown = AdHelper.show(params, StringDecoder.decode(""), new RewardAdListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // Preloads the next placement as soon as the reward is granted,
                                // before the ad is closed.
                                AdHelper.preload(StringDecoder.decode(""));
                                RewardGuideManager.Companion.setSecondLeaverRewarded(true);
                            }

                            @Override
                            public void onAdDismissed() {
                                // On dismissal this branch tracks the result and starts
                                // FilterManager with the context from PrivacyConfig. It sets the
                                // SECOND_LEAVER stage and runs retryAction whether or not a reward
                                // was granted.
                                EventTracker.trackResult(StringDecoder.decode(""),
                                        StringDecoder.decode(""), null, null, null, null,
                                        String.valueOf(RewardGuideManager.Companion.isSecondLeaverRewarded()), null, null,
                                        null, null, null, null, null, null, 32700, null);
                                Context context = PrivacyConfig.getContext();
                                FilterManager.start(context, StringDecoder.decode(""));
                                RewardGuideManager.Companion.setLeaverStage(LeaverStage.SECOND_LEAVER);
                                Function0<Unit> retryAction = ShopFragment.this.getRetryAction();
                                if (retryAction != null) {
                                    retryAction.invoke();
                                }
                            }

                            @Override
                            public void onAdShown() {
                                AdShowTracker.Companion.record(StringDecoder.decode(""));
                            }

                            @Override
                            public void onAdClicked() {}
                        });
                        return shown.booleanValue();
                    }
                    break;
                case 50:
                    if (actionId.equals(StringDecoder.decode(""))) {
                        Boolean shown = AdHelper.show(params, StringDecoder.decode(""), new RewardAdListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                AdHelper.preload(StringDecoder.decode(""));
                                RewardGuideManager.Companion.setThirdLeaverRewarded(true);
                            }

                            @Override
                            public void onAdDismissed() {
                                EventTracker.trackResult(StringDecoder.decode(""),
                                        StringDecoder.decode(""), null, null, null, null,
                                        String.valueOf(RewardGuideManager.Companion.isThirdLeaverRewarded()), null, null,
                                        null, null, null, null, null, null, 32700, null);
                                // Unlike the first branch, everything here happens only if the
                                // reward was actually granted; a skipped ad just leaves the page
                                // as it is.
                                if (RewardGuideManager.Companion.isThirdLeaverRewarded()) {
                                    RewardGuideManager.Companion.setLeaverStage(LeaverStage.THIRED_LEAVER);
                                    // instanceof is false for a null activity, so the editor
                                    // launch is skipped after the fragment detaches while the rest
                                    // still runs.
                                    if (ShopFragment.this.getActivity() instanceof Activity) {
                                        RewardGuideManager.Companion.setEditorPending(true);
                                        EditLauncher.Companion launcher = EditLauncher.Companion;
                                        FragmentActivity activity = ShopFragment.this.getActivity();
                                        // Configures an editor opened from the shop that saves
                                        // automatically and skips the preview, using the shared
                                        // save, share and ad settings.
                                        EditorConfig.Builder builder = new EditorConfig.Builder();
                                        builder.setFromShop(true);
                                        builder.setAutoSave(true);
                                        builder.setSource(new EditorSource(StringDecoder.decode(""),
                                                false, 2, null));
                                        builder.setFrom(StringDecoder.decode(""));
                                        builder.setSkipPreview(true);
                                        builder.setSaveHandler(new EditorSaveHandler());
                                        builder.setShareHandler(new EditorShareHandler());
                                        builder.setAdSettings(new AdSettings());
                                        builder.setMode(4);
                                        launcher.launch(activity, builder.build());
                                    }
                                    Function0<Unit> retryAction = ShopFragment.this.getRetryAction();
                                    if (retryAction != null) {
                                        retryAction.invoke();
                                    }
                                    ShopFragment.this.rewardUnlocked = true;
                                }
                            }

                            @Override
                            public void onAdShown() {
                                AdShowTracker.Companion.record(StringDecoder.decode(""));
                            }

                            @Override
                            public void onAdClicked() {}
                        });
                        return shown.booleanValue();
                    }
                    break;
                case 51:
                    if (actionId.equals(StringDecoder.decode(""))) {
                        Boolean shown = AdHelper.show(params, StringDecoder.decode(""), new RewardAdListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // This branch preloads nothing on reward; it only records the
                                // guide reward for the dismissal check below.
                                RewardGuideManager.Companion.setGuideRewarded(true);
                            }

                            @Override
                            public void onAdDismissed() {
                                EventTracker.trackResult(StringDecoder.decode(""),
                                        StringDecoder.decode(""), null, null, null, null,
                                        String.valueOf(RewardGuideManager.Companion.isGuideRewarded()), null, null,
                                        null, null, null, null, null, null, 32700, null);
                                // The guide dialog, retry, unlock flag and clearing of the pending
                                // editor all require the reward to have been granted.
                                if (RewardGuideManager.Companion.isGuideRewarded()) {
                                    if (ShopFragment.this.getActivity() != null) {
                                        Fragment fragment = ShopFragment.this;
                                        fragment.startActivity(new Intent(fragment.getActivity(), GuideDialog.class));
                                    }
                                    Function0<Unit> retryAction = ShopFragment.this.getRetryAction();
                                    if (retryAction != null) {
                                        retryAction.invoke();
                                    }
                                    ShopFragment.this.rewardUnlocked = true;
                                    RewardGuideManager.Companion.setEditorPending(false);
                                }
                            }

                            @Override
                            public void onAdShown() {
                                AdShowTracker.Companion.record(StringDecoder.decode(""));
                            }

                            @Override
                            public void onAdClicked() {}
                        });
                        return shown.booleanValue();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns silently without an activity. Otherwise it shows the spinner and loads a reward ad
     * under pageKey, reusing one AdLoader across calls.
     */
    public final void loadPayment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View root = getView();
        ((ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).show();
        AdLoader loader = this.adLoader;
        if (loader == null) {
            loader = new AdLoader();
        }
        this.adLoader = loader;
        loader.init(activity, new AdLoader.Listener() {
            @Override
            public void onAdRewarded() {
                // Hides the spinner before the success callback so the callback sees a clean
                // screen.
                View view = ShopFragment.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hide();
                Function0<Unit> successCallback = ShopFragment.this.getSuccessCallback();
                if (successCallback != null) {
                    successCallback.invoke();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad only hides the spinner; success is signalled by onAdRewarded or
                // onAdFailed.
                View view = ShopFragment.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hide();
            }

            @Override
            public void onAdFailed(AdError adError) {
                View view = ShopFragment.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hide();
                // A failed ad still counts as success for the caller. For example, with no ad
                // available, the spinner hides, successCallback runs and a toast is shown.
                Function0<Unit> successCallback = ShopFragment.this.getSuccessCallback();
                if (successCallback != null) {
                    successCallback.invoke();
                }
                ToastUtils.show(activity, R.string.a1j);
            }
        });
        loader.load(StringDecoder.decode(""), this.pageKey);
    }

    @Override
    public void onPaySucceeded() {}

    @Override
    public void onPayFailed() {}

    @Override
    public void onPayCancelled() {}

    @Override
    public void onGoodsLoadFailed() {
        View root = getView();
        ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
        if (progressView != null) {
            progressView.hide();
        }
        if (RewardGuideManager.Companion.hasPendingGuide()) {
            RewardGuideManager.Companion.showPendingGuide();
        }
    }

    @Override
    public void onGoodsLoaded(List<VipGoods> list) {
        View root = getView();
        ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
        if (progressView != null) {
            progressView.hide();
        }
        if (RewardGuideManager.Companion.hasPendingGuide()) {
            RewardGuideManager.Companion.showPendingGuide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The newcomer impression is recorded only when the url contains a decoded marker, and is
        // recorded again on every resume.
        if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
            if (StringsKt.contains(this.url, StringDecoder.decode(""), false)) {
                EventTracker.trackShow(StringDecoder.decode(""), null, null, null, null, null, null, null, null,
                        null, null, 2046, null);
            }
        }
        // Forwards resume and pause to the web view so page timers and media follow the fragment
        // lifecycle.
        TercelWebView tercelWebView = this.webView;
        if (tercelWebView != null) {
            tercelWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TercelWebView tercelWebView = this.webView;
        if (tercelWebView != null) {
            tercelWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static bridge handlers keeps them from holding this fragment's activity
        // after destruction. The ad loader is released with the same pageKey it loaded.
        super.onDestroy();
        BridgeHandlers.setPageHandler(null);
        BridgeHandlers.setLinkShareHandler(null);
        BridgeHandlers.setImageSaveHandler(null);
        BridgeHandlers.setPayShareHandler(null);
        WebPluginManager pluginManager = this.subscription;
        if (pluginManager != null) {
            pluginManager.destroy();
            this.subscription = null;
        }
        TercelWebView tercelWebView = this.webView;
        if (tercelWebView != null) {
            tercelWebView.udfud();
        }
        AdLoader loader = this.adLoader;
        if (loader != null) {
            loader.destroy(this.pageKey);
        }
    }

    /**
     * Steps back through the page history when possible; otherwise it only records a back click
     * and closes nothing itself.
     */
    public final void handleBack() {
        TercelWebView tercelWebView = this.webView;
        if (tercelWebView != null) {
            if (tercelWebView.canGoBack()) {
                tercelWebView.goBack();
            } else {
                EventTracker.trackClick(StringDecoder.decode(""), this.sourceType, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, 131068, null);
            }
        } else {
            EventTracker.trackClick(StringDecoder.decode(""), this.sourceType, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, 131068, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the stored payment only for this fragment's request code and a permission state
        // above -1. A new result therefore pays with the last order the page sent.
        if (requestCode == this.requestCode && PayHelper.INSTANCE.getPermissionState() > -1) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PayHelper payHelper = PayHelper.INSTANCE;
                payHelper.pay(activity, this.orderNo, this.extraData, this.productId, this.token, this.channel);
            }
        }
        // Every result, including the permission one, is also forwarded to the web view through
        // difdufff.
        TercelWebView tercelWebView = this.webView;
        if (tercelWebView != null) {
            tercelWebView.difdufff(requestCode, resultCode, data);
        }
    }

    /**
     * Drives the page chrome: the spinner follows page start and finish, a load error shows the
     * retry layout, and app scheme urls are opened natively. firstLoad distinguishes the first
     * visible commit from later ones.
     */
    public final class ShopWebClient extends ActivityWebClient {
        public Context context;
        public boolean firstLoad;

        /**
         * firstLoad starts true so the first visible commit shows the cancel text; pageUrl is not
         * stored.
         */
        public ShopWebClient(Context context, String pageUrl) {
            super();
            this.context = context;
            this.firstLoad = true;
        }

        /**
         * The close and indicate buttons behave the same: run retryAction, hide the retry layout,
         * and mark a newcomer's guide as finished.
         */
        public static final void onCloseClick(ShopFragment shopFragment, View view) {
            Function0<Unit> retryAction = shopFragment.getRetryAction();
            if (retryAction != null) {
                retryAction.invoke();
            }
            View root = shopFragment.getView();
            FrameLayout frameLayout = (FrameLayout) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.retry_layout));
            if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
            if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
                NewcomerState.setGuideFinished(true);
            }
        }

        public static final void onIndicateClick(ShopFragment shopFragment, View view) {
            Function0<Unit> retryAction = shopFragment.getRetryAction();
            if (retryAction != null) {
                retryAction.invoke();
            }
            View root = shopFragment.getView();
            FrameLayout frameLayout = (FrameLayout) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.retry_layout));
            if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
            if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
                NewcomerState.setGuideFinished(true);
            }
        }

        /**
         * Resets firstLoad before reloading, so the retried load shows the cancel text again as on
         * first entry.
         */
        public static final void onHandClick(ShopWebClient shopWebClient, ShopFragment shopFragment, View view) {
            shopWebClient.firstLoad = true;
            TercelWebView tercelWebView = shopFragment.webView;
            if (tercelWebView != null) {
                tercelWebView.loadUrl(shopFragment.url);
            }
            View root = shopFragment.getView();
            FrameLayout frameLayout = (FrameLayout) (root != null ? root.findViewById(com.filter.camera.lite.R.id.retry_layout) : null);
            if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
        }

        /**
         * Unlike the close button, this leaves the retry layout as it is.
         */
        public static final void onCancelClick(ShopFragment shopFragment, View view) {
            Function0<Unit> retryAction = shopFragment.getRetryAction();
            if (retryAction != null) {
                retryAction.invoke();
            }
            if (Boolean.TRUE.equals(NewcomerState.isNewcomer())) {
                NewcomerState.setGuideFinished(true);
            }
        }

        @Override
        public void onPageCommitVisible(WebView webView, String pageUrl) {
            super.onPageCommitVisible(webView, pageUrl);
            if (this.firstLoad) {
                View root = ShopFragment.this.getView();
                ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
                if (progressView != null) {
                    progressView.show();
                }
                this.firstLoad = false;
                View root2 = ShopFragment.this.getView();
                TextView textView = (TextView) (root2 != null ? root2.findViewById(com.filter.camera.lite.R.id.cancel_accident) : null);
                if (textView != null) {
                    ShopFragment shopFragment = ShopFragment.this;
                    textView.setVisibility(0);
                    textView.setOnClickListener(clicked -> onCancelClick(shopFragment, clicked));
                }
            } else {
                View root = ShopFragment.this.getView();
                TextView textView2 = (TextView) (root != null ? root.findViewById(com.filter.camera.lite.R.id.cancel_accident) : null);
                if (textView2 != null) {
                    textView2.setVisibility(8);
                }
            }
        }

        public final Context getContext() {
            return this.context;
        }

        @Override
        public void onPageFinished(WebView webView, String pageUrl) {
            super.onPageFinished(webView, pageUrl);
            View root = ShopFragment.this.getView();
            ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
            if (progressView != null) {
                progressView.hide();
            }
            View root2 = ShopFragment.this.getView();
            TextView textView = (TextView) (root2 != null ? root2.findViewById(com.filter.camera.lite.R.id.cancel_accident) : null);
            if (textView != null) {
                textView.setVisibility(8);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
            super.onPageStarted(webView, pageUrl, bitmap);
            View root = ShopFragment.this.getView();
            ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
            if (progressView != null) {
                progressView.show();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            View root = ShopFragment.this.getView();
            ProgressView progressView = (ProgressView) (root == null ? null : root.findViewById(com.filter.camera.lite.R.id.circle_progress_bar));
            if (progressView != null) {
                progressView.hide();
            }
            View root2 = ShopFragment.this.getView();
            FrameLayout frameLayout = (FrameLayout) (root2 == null ? null : root2.findViewById(com.filter.camera.lite.R.id.retry_layout));
            if (frameLayout != null) {
                frameLayout.setVisibility(0);
            }
            View root3 = ShopFragment.this.getView();
            TextView textView = (TextView) (root3 == null ? null : root3.findViewById(com.filter.camera.lite.R.id.tv_by_hand));
            if (textView != null) {
                ShopFragment shopFragment = ShopFragment.this;
                textView.setOnClickListener(clicked -> onHandClick(this, shopFragment, clicked));
            }
            View root4 = ShopFragment.this.getView();
            TextView textView2 = (TextView) (root4 == null ? null : root4.findViewById(com.filter.camera.lite.R.id.tv_to_indicate));
            if (textView2 != null) {
                ShopFragment shopFragment2 = ShopFragment.this;
                textView2.setOnClickListener(clicked -> onIndicateClick(shopFragment2, clicked));
            }
            View root5 = ShopFragment.this.getView();
            ImageView imageView = (ImageView) (root5 != null ? root5.findViewById(com.filter.camera.lite.R.id.iv_close) : null);
            if (imageView != null) {
                ShopFragment shopFragment3 = ShopFragment.this;
                imageView.setOnClickListener(clicked -> onCloseClick(shopFragment3, clicked));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A non-empty parse result means an app scheme, which is opened natively and consumed;
            // any other url goes to the default handling.
            String scheme = SchemeHandler.parse(url);
            if (!TextUtils.isEmpty(scheme)) {
                SchemeHandler.open(this.context, scheme);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
