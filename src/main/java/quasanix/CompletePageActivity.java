/*
 * Shows the saved image above a paged template feed and sends the user on to camera, editing,
 * collage, sharing or purchase screens. onCreate registers on the event bus, reads the image paths
 * and PageInfo from the intent, creates a CompletePresenterImpl and builds the CompleteAdapter. It
 * then has the presenter set up and load templates. The presenter answers through the CompleteView
 * methods here, which update the adapter, progress and error views, or open a deep link and
 * finish. imagePath and originalBitmapPath decide which image the adapter shows and which file is
 * shared.
 */
package quasanix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.filter.camera.lite.R;

import org.greenrobot.eventbus.Subscribe;

import app.shared.core.view.stats.PageInfo;
import app.shared.core.view.purchase.PurchaseLauncher;
import app.camera.core.feature.stats.EventTracker;
import com.camera.app.feature.util.EventBusUtil;
import com.filter.camera.common.util.ClickUtils;
import app.camera.core.feature.util.EditDestination;
import app.camera.core.feature.complete.adapter.CompleteItemListener;
import app.camera.core.feature.complete.adapter.CompleteAdapter;
import app.camera.core.feature.complete.contract.CompleteView;
import app.camera.core.feature.complete.dialog.ImagePreviewDialog;
import app.camera.core.feature.complete.dialog.RemoveWatermarkDialog;
import app.camera.core.feature.complete.presenter.CompletePresenter;
import app.camera.core.feature.complete.presenter.impl.CompletePresenterImpl;
import app.camera.core.feature.config.DurationPrefs;
import app.camera.core.feature.model.template.TemplateItem;
import app.camera.core.feature.router.link.DeepLinkRouter;
import app.camera.core.feature.share.ShareHelper;
import app.camera.core.base.BaseLoadAdapter;
import app.camera.core.base.BaseActivity;
import app.camera.core.base.FilterManager;
import app.camera.core.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CompletePageActivity extends BaseActivity implements CompleteView, CompleteItemListener, EventBusUtil.Subscriber {
	/**
	 * Starts as "" so that setup, areEqual and share never receive null; readIntentExtras
	 * overwrites it with the intent value or "".
	 */
	public String imagePath = "";
	/**
	 * The adapter switches to this path whenever the watermark is removed, by bus event, premium
	 * check or refreshOriginalImage.
	 */
	public String originalBitmapPath = ""; //原图的本地缓存路径
	/**
	 * Null until setupViews runs, so every use null-checks it; onDestroy clears its callbacks but
	 * keeps the reference.
	 */
	public CompleteAdapter adapter;
	/**
	 * Assigned in onCreate; the adapter and dialog callbacks read it at call time through
	 * getPresenter.
	 */
	public CompletePresenter presenter;
	/**
	 * Null when the intent carries no "extra_statistic"; every tracking call therefore guards each
	 * field separately and logs null instead.
	 */
	public PageInfo statistic;

	/**
	 * Must run before loadContent, which hands these values to presenter.setup.
	 */
	public final void readIntentExtras() {
		String imagePathExtra = getIntent().getStringExtra("image_path");
		// A missing extra becomes "", never null.
		this.imagePath = imagePathExtra == null ? "" : imagePathExtra;
		String originalPathExtra = getIntent().getStringExtra("no_market_original_bitmap_cache_file_path");
		if (originalPathExtra == null) {
			originalPathExtra = "";
		}
		this.originalBitmapPath = originalPathExtra;
		// Casting a Serializable extra of another type throws ClassCastException here.
		this.statistic = (PageInfo) getIntent().getSerializableExtra("extra_statistic");
		getIntent().getStringExtra("puzzle_type");
		getIntent().getIntExtra("picture_count", 0);
		getIntent().getIntExtra("extra_arg1", 0);
		getIntent().getIntExtra("extra_arg2", 0);
	}

	/**
	 * Each view lookup may return null, in which case that view's listener or adapter is skipped
	 * without error.
	 */
	public final void setupViews() {
		ImageView backButton = findViewById(R.id.iv_complete_back);
		if (backButton != null) {
			backButton.setOnClickListener(v -> onBackClick(this, v));
		}
		ImageView menuButton = findViewById(R.id.iv_complete_menu);
		if (menuButton != null) {
			menuButton.setOnClickListener(v -> onMenuClick(this, v));
		}
		ImageView shareButton = findViewById(R.id.iv_complete_share);
		if (shareButton != null) {
			shareButton.setOnClickListener(v -> onShareButtonClick(this, v));
		}
		CompleteAdapter completeAdapter = new CompleteAdapter();
		completeAdapter.setListener(this);
		// The adapter takes Kotlin Function0 callbacks, so each returns Unit.INSTANCE.
		completeAdapter.setOnLoadMore(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				invokeImpl();
				return Unit.INSTANCE;
			}

			public final void invokeImpl() {
				// Reads the presenter when the callback fires rather than capturing it, so a null
				// presenter makes load-more a no-op.
				CompletePresenter currentPresenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
				if (currentPresenter != null) {
					currentPresenter.loadMore();
				}
			}
		});
		completeAdapter.setOnRetry(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				invokeImpl();
				return Unit.INSTANCE;
			}

			// Retry restarts the first page with loadTemplates, not loadMore.
			public final void invokeImpl() {
				CompletePresenter currentPresenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
				if (currentPresenter != null) {
					currentPresenter.loadTemplates();
				}
			}
		});
		// Stored before being attached, so results that reach showTemplates after this point land
		// in this same adapter.
		this.adapter = completeAdapter;
		RecyclerView recyclerView = findViewById(R.id.rv_complete_content);
		if (recyclerView != null) {
			recyclerView.setAdapter(this.adapter);
		}
	}

	/**
	 * setup must precede loadTemplates so that the presenter knows the paths and statistic before
	 * it loads.
	 */
	public final void loadContent() {
		CompletePresenter currentPresenter = this.presenter;
		if (currentPresenter != null) {
			currentPresenter.setup(this.imagePath, this.originalBitmapPath, this.statistic);
			currentPresenter.loadTemplates();
		}
	}

	/**
	 * readIntentExtras runs before loadContent so the presenter gets real paths, and setupViews
	 * runs before loadContent so the adapter exists when results come back.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		EventBusUtil.register(this);
		readIntentExtras();
		CompletePresenterImpl presenterImpl = new CompletePresenterImpl();
		attachPresenter(presenterImpl);
		this.presenter = presenterImpl;
		setupViews();
		loadContent();
		String source = this.statistic == null ? null : this.statistic.source;
		String category = this.statistic == null ? null : this.statistic.category;
		String templateId = this.statistic == null ? null : this.statistic.templateId;
		// A null statistic logs null for source, category, templateId and channel.
		EventTracker.logShow("saved_page", source, category, null, templateId, null, null, null, this.statistic == null ? null : this.statistic.channel, null, null, 1768, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching the activity after it is destroyed.
		EventBusUtil.unregister(this);
		CompleteAdapter completeAdapter = this.adapter;
		if (completeAdapter != null) {
			// Clearing the listener and both callbacks drops the adapter's references back to this
			// activity.
			completeAdapter.setListener(null);
			completeAdapter.setOnLoadMore(null);
			completeAdapter.setOnRetry(null);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusUtil.Event<?> rxBusEventWrapper) {
		// A null event gives a null code and is ignored, as is every code other than 6.
		Integer code = rxBusEventWrapper == null ? null : rxBusEventWrapper.getCode();
		if (code != null && code.intValue() == 6) {
			CompleteAdapter completeAdapter = this.adapter;
			if (completeAdapter != null) {
				// Same effect as the premium branch of removeWatermark: show the original image,
				// then tell the presenter.
				completeAdapter.updateImage(this.originalBitmapPath);
			}
			CompletePresenter currentPresenter = this.presenter;
			if (currentPresenter != null) {
				currentPresenter.onWatermarkRemoved();
			}
		}
	}

	@Override
	public int getLayoutId() {
		return com.shuizhuxjandroid.cameraaccts.R.layout.ac;
	}

	@Override
	public void onTemplateClick(String gifId) {
		// A null id throws before any click handling.
		Intrinsics.checkNotNullParameter(gifId, "id");
		// When isClickAllowed() returns false the tap is dropped, with neither logging nor
		// template application.
		if (ClickUtils.isClickAllowed()) {
			PageInfo pageInfo = this.statistic;
			String source = pageInfo == null ? null : pageInfo.source;
			String category = this.statistic == null ? null : this.statistic.category;
			EventTracker.logClick("saved_page", source, "template", category, null, null, null, gifId, null, "free", null, null, null, null, null, null, null, 130352, null);
			CompletePresenter currentPresenter = this.presenter;
			if (currentPresenter != null) {
				currentPresenter.applyTemplate(gifId);
			}
		}
	}

	@Override
	public void backToHome() {
		// The transition is overridden only when this activity is not the task root; the main
		// screen is opened either way.
		if (!isTaskRoot()) {
			overridePendingTransition(com.shuizhuxjandroid.cameraaccts.R.anim.o, com.shuizhuxjandroid.cameraaccts.R.anim.p);
		}
		DeepLinkRouter.openMain(this, false);
		finish();
	}

	/**
	 * False once the activity is finishing or destroyed; view callbacks check it so that late
	 * presenter results touch no dead views.
	 */
	public final boolean isActivityAlive() {
		return (isFinishing() || isDestroyed()) ? false : true;
	}

	@Override
	public void showTemplates(List<TemplateItem> list, boolean refresh) {
		Intrinsics.checkNotNullParameter(list, "list");
		if (isActivityAlive()) {
			CompleteAdapter completeAdapter = this.adapter;
			if (completeAdapter != null) {
				// True when both paths match, e.g. both "" when neither extra was passed.
				completeAdapter.setSameImage(Intrinsics.areEqual(this.imagePath, this.originalBitmapPath));
			}
			BaseLoadAdapter adapter = this.adapter;
			if (adapter != null) {
				// refresh is passed straight to setData, which decides whether list replaces or
				// extends the data.
				adapter.setData(list, refresh);
			}
		}
	}

	@Override
	public void onJigsawFilterChanged(int jigsawFilterIndex) {
	}

	@Override
	public void showProgress() {
		// The progress view is looked up on each call; if it is absent, showing it does nothing.
		ProgressView progressView = findViewById(R.id.circle_co_progress_bar);
		if (progressView != null) {
			progressView.show();
		}
	}

	@Override
	public void hideProgress() {
		ProgressView progressView = findViewById(R.id.circle_co_progress_bar);
		if (progressView != null) {
			progressView.hide();
		}
	}

	@Override
	public void showErrorView() {
		View errorView = findViewById(R.id.iv_error_loading);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void openCamera() {
		// DurationPrefs.isCameraV1() picks between the two take-photo routes; finish() then
		// removes this page.
		DeepLinkRouter.open(this, DurationPrefs.isCameraV1() ? "xapplink://com.shuizhuxjandroid.cameraaccts/takephoto" : "xapplink://com.shuizhuxjandroid.cameraaccts/takephoto_v2", "saved_page", "saved_page");
		finish();
	}

	@Override
	public void showToastTip() {
		// Skipped once the activity is finishing or destroyed.
		if (isActivityAlive()) {
			View toastTip = findViewById(R.id.tv_toast);
			if (toastTip != null) {
				toastTip.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hideToastTip() {
		if (isActivityAlive()) {
			View toastTip = findViewById(R.id.tv_toast);
			if (toastTip != null) {
				toastTip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadFailed(String message) {
		Intrinsics.checkNotNullParameter(message, "message");
		// message must be non-null but is never displayed; only the error view is shown.
		View errorView = findViewById(R.id.iv_error_loading);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * TRUE sets COMPLETE and FALSE sets NO_DATA. A null hasMore with a non-blank error sets NET_ERROR
	 * and toasts error. A null hasMore with a null or blank error only hides the error view.
	 */
	@Override
	public void onTemplatesLoaded(Boolean hasMore, String error) {
		if (isActivityAlive()) {
			View errorView = findViewById(R.id.iv_error_loading);
			if (errorView != null) {
				// The error view is hidden first on every live call, whichever branch follows.
				errorView.setVisibility(View.GONE);
			}
			//hasMore为null时表示加载出错，error为错误信息
			if (hasMore != null) {
				if (Intrinsics.areEqual(hasMore, Boolean.TRUE)) {
					BaseLoadAdapter adapter = this.adapter;
					if (adapter != null) {
						adapter.setLoadState(FilterManager.COMPLETE);
					}
				} else if (Intrinsics.areEqual(hasMore, Boolean.FALSE)) {
					BaseLoadAdapter adapter2 = this.adapter;
					if (adapter2 != null) {
						adapter2.setLoadState(FilterManager.NO_DATA);
					}
				}
			} else if (error == null || StringsKt.isBlank(error)) {
			} else {
				BaseLoadAdapter adapter3 = this.adapter;
				if (adapter3 != null) {
					adapter3.setLoadState(FilterManager.NET_ERROR);
				}
				if (error == null || error.length() == 0) {
				} else {
					// Example: hasMore null and error "timeout" sets NET_ERROR and toasts
					// "timeout".
					ToastUtil.show(this, error);
				}
			}
		}
	}

	@Override
	public void onTemplatesRefreshed(Boolean ok, String error) {
		// The error view shows unless ok is TRUE. A non-blank error toasts a fixed string, not error
		// itself. Otherwise FALSE toasts another string, and TRUE or null scrolls the feed to the
		// top. Example: ok null, error "" leaves the error view visible and scrolls to the top.
		if (isActivityAlive()) {
			boolean noError = false;
			View errorView = findViewById(R.id.iv_error_loading);
			if (errorView != null) {
				// Example: ok FALSE with error "x" shows the error view and toasts the fixed
				// string.
				errorView.setVisibility(Intrinsics.areEqual(ok, Boolean.TRUE) ? View.GONE : View.VISIBLE);
			}
			// noError is true when error is null or blank.
			if (error == null || StringsKt.isBlank(error)) {
				noError = true;
			}
			if (!noError) {
				ToastUtil.show(this, getString(com.shuizhuxjandroid.cameraaccts.R.string.sq));
			} else if (Intrinsics.areEqual(ok, Boolean.FALSE)) {
				ToastUtil.show(this, getString(com.shuizhuxjandroid.cameraaccts.R.string.fp));
			} else {
				RecyclerView recyclerView = findViewById(R.id.rv_complete_content);
				if (recyclerView != null) {
					recyclerView.scrollToPosition(0);
				}
			}
		}
	}

	@Override
	public void onAgainClick() {
		// Gated like every tracked tap except back, then hands over to presenter.onAgain.
		if (ClickUtils.isClickAllowed()) {
			PageInfo pageInfo = this.statistic;
			String source = pageInfo == null ? null : pageInfo.source;
			String category = this.statistic == null ? null : this.statistic.category;
			PageInfo pageInfo2 = this.statistic;
			EventTracker.logClick("saved_page", source, "again", category, null, null, null, pageInfo2 == null ? null : pageInfo2.templateId, null, "free", null, null, null, null, null, null, null, 130352, null);
			CompletePresenter currentPresenter = this.presenter;
			if (currentPresenter != null) {
				currentPresenter.onAgain();
			}
		}
	}

	@Override
	public void openEditPicker() {
		// The toWhere value is whatever EditDestination.current() returns, appended as is.
		DeepLinkRouter.open(this, Intrinsics.stringPlus("xapplink://com.shuizhuxjandroid.cameraaccts/select_photo?EnableCameraIcon=true&EDIT_MODE=1&toWhere=", EditDestination.INSTANCE.current()), "saved_page", "saved_page");
		finish();
	}

	@Override
	public void onZoomClick(String path) {
		Intrinsics.checkNotNullParameter(path, "path");
		if (ClickUtils.isClickAllowed()) {
			PageInfo pageInfo = this.statistic;
			String source = pageInfo == null ? null : pageInfo.source;
			String category = this.statistic == null ? null : this.statistic.category;
			PageInfo pageInfo2 = this.statistic;
			EventTracker.logClick("saved_page", source, "zoom", category, null, null, null, pageInfo2 == null ? null : pageInfo2.templateId, null, "free", null, null, null, null, null, null, null, 130352, null);
			ImagePreviewDialog previewDialog = new ImagePreviewDialog();
			// The dialog reads the path under the "image_path" key; its class name serves as the
			// fragment tag.
			previewDialog.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", path)));
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
			previewDialog.show(supportFragmentManager, ImagePreviewDialog.class.getName());
		}
	}

	@Override
	public void openFunction(String functionType) {
		Intrinsics.checkNotNullParameter(functionType, "functionType");
		// functionType is inserted into the query as is, ahead of &type=camera.
		DeepLinkRouter.open(this, "xapplink://com.shuizhuxjandroid.cameraaccts/function_play?function=" + functionType + "&type=camera", "saved_page", "saved_page");
		finish();
	}

	@Override
	public void refreshOriginalImage() {
		// Null-checked because the presenter may call this before setupViews or after a failed
		// layout lookup.
		CompleteAdapter completeAdapter = this.adapter;
		if (completeAdapter != null) {
			completeAdapter.updateImage(this.originalBitmapPath);
		}
	}

	@Override
	public void removeWatermark(String str) {
		Intrinsics.checkNotNullParameter(str, "path");
		if (ClickUtils.isClickAllowed()) {
			String str2 = this.statistic == null ? null : this.statistic.source;
			String str3 = this.statistic == null ? null : this.statistic.category;
			EventTracker.logClick("saved_page", str2, "share", str3, null, null, null, this.statistic == null ? null : this.statistic.templateId, null, "free", null, "more", null, null, null, null, null, 128304, null);
			// Premium users skip the dialog: the adapter switches to the original image and the
			// presenter is told right away.
			if (DurationPrefs.isPremium()) {
				CompleteAdapter adapter = this.adapter;
				if (adapter != null) {
					adapter.updateImage(this.originalBitmapPath);
				}
				CompletePresenter currentPresenter = this.presenter;
				if (currentPresenter != null) {
					currentPresenter.onWatermarkRemoved();
					return;
				}
				return;
			}
			// Non-premium users get a dialog whose confirm asks the presenter to remove the
			// watermark and whose upgrade opens purchase.
			RemoveWatermarkDialog watermarkDialog = new RemoveWatermarkDialog();
			watermarkDialog.setOnConfirm(new Function0<Unit>() {
				@Override
				public Unit invoke() {
					invokeImpl();
					return Unit.INSTANCE;
				}

				public final void invokeImpl() {
					CompletePresenter currentPresenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
					if (currentPresenter != null) {
						currentPresenter.confirmRemoveWatermark();
					}
				}
			});
			watermarkDialog.setOnUpgrade(new Function0<Unit>() {
				@Override
				public Unit invoke() {
					invokeImpl();
					return Unit.INSTANCE;
				}

				public final void invokeImpl() {
					// The statistic is read when upgrade is tapped, so a null PageInfo passes a
					// null source to PurchaseLauncher.
					PageInfo pageInfo = CompletePageActivity.getStatistic(CompletePageActivity.this);
					PurchaseLauncher.launch(CompletePageActivity.this, pageInfo == null ? null : pageInfo.source);
				}
			});
			watermarkDialog.show(getSupportFragmentManager(), "removeWaterMark");
		}
	}

	@Override
	public void shareImage(String path) {
		Intrinsics.checkNotNullParameter(path, "path");
		if (ClickUtils.isClickAllowed()) {
			PageInfo pageInfo = this.statistic;
			String source = pageInfo == null ? null : pageInfo.source;
			String category = this.statistic == null ? null : this.statistic.category;
			PageInfo pageInfo2 = this.statistic;
			EventTracker.logClick("saved_page", source, "share", category, null, null, null, pageInfo2 == null ? null : pageInfo2.templateId, null, "free", null, "more", null, null, null, null, null, 128304, null);
			// The original path is used only when the adapter reports isOriginalShown() as true. A
			// null adapter falls back to imagePath. The path argument plays no part in the choice.
			ShareHelper.share(this, null, null, null, Intrinsics.areEqual(this.adapter != null ? Boolean.valueOf(this.adapter.isOriginalShown()) : null, Boolean.TRUE) ? kotlin.collections.CollectionsKt.listOf(this.originalBitmapPath) : kotlin.collections.CollectionsKt.listOf(this.imagePath), false);
		}
	}

	@Override
	public void openCollage() {
		// Opens the collage route and finishes, like the other navigation methods here.
		DeepLinkRouter.open(this, "xapplink://com.shuizhuxjandroid.cameraaccts/collage", "saved_page", "saved_page");
		finish();
	}

	@Override
	public void openHeaderPicker(boolean makeHeader) {
		// makeHeader becomes isMakeHeader=1 or isMakeHeader=0.
		DeepLinkRouter.open(this, Intrinsics.stringPlus("xapplink://com.shuizhuxjandroid.cameraaccts/select_photo?EnableCameraIcon=true&EDIT_MODE=21&isMakeHeader=", makeHeader ? "1" : "0"), "saved_page", "saved_page");
		finish();
	}

	/**
	 * Gives the anonymous dialog callbacks read access to statistic.
	 */
	public static final PageInfo getStatistic(CompletePageActivity completePageActivity) {
		return completePageActivity.statistic;
	}

	/**
	 * Gives the anonymous adapter and dialog callbacks read access to presenter at call time.
	 */
	public static final CompletePresenter getPresenter(CompletePageActivity completePageActivity) {
		return completePageActivity.presenter;
	}

	public static final void onShareButtonClick(CompletePageActivity completePageActivity, View view) {
		Intrinsics.checkNotNullParameter(completePageActivity, "this$0");
		// The empty path does not change the shared file, since shareImage picks it from the
		// adapter state.
		completePageActivity.shareImage("");
	}

	public static final void onMenuClick(CompletePageActivity completePageActivity, View view) {
		Intrinsics.checkNotNullParameter(completePageActivity, "this$0");
		// Logs "done" and calls presenter.onDone only when the tap passes the click gate.
		if (ClickUtils.isClickAllowed()) {
			String source = completePageActivity.statistic == null ? null : completePageActivity.statistic.source;
			String category = completePageActivity.statistic == null ? null : completePageActivity.statistic.category;
			String templateId = completePageActivity.statistic != null ? completePageActivity.statistic.templateId : null;
			EventTracker.logClick("saved_page", source, "done", category, null, null, null, templateId, null, "free", null, null, null, null, null, null, null, 130352, null);
			CompletePresenter currentPresenter = completePageActivity.presenter;
			if (currentPresenter != null) {
				currentPresenter.onDone();
			}
		}
	}

	/**
	 * Unlike the other taps, back has no click gate: it always logs, then calls onBackPressed.
	 */
	public static final void onBackClick(CompletePageActivity completePageActivity, View view) {
		Intrinsics.checkNotNullParameter(completePageActivity, "this$0");
		String source = completePageActivity.statistic == null ? null : completePageActivity.statistic.source;
		String category = completePageActivity.statistic == null ? null : completePageActivity.statistic.category;
		String templateId = completePageActivity.statistic != null ? completePageActivity.statistic.templateId : null;
		EventTracker.logClick("saved_page", source, "back", category, null, null, null, templateId, null, "free", null, null, null, null, null, null, null, 130352, null);
		completePageActivity.onBackPressed();
	}
}
