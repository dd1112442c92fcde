/*
 * Builds the camera screen's bottom strip from an inflated layout and forwards button taps to a
 * CameraBottomListener. The filter button toggles a filter list that slides and fades in or out,
 * moving horizontally by half the screen width, or vertically in the XINLV flavor. Opening the
 * list first shrinks the header view from 120dp to 72dp and delays the slide until then; closing
 * it slides the list out and regrows the header after the slide. Durations scale with the distance
 * left to travel. The caller must set adapter and listener before the filter, switch, capture or
 * close buttons are used.
 */
package com.abc.camera.view.bottom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.edit.free.CameraApp;
import com.shuizhuxjandroid.cameraaccts.R;

import base.camera.core.ui.filter.adapter.FilterAdapter;
import base.common.core.app.AppFlavor;
import base.common.core.app.prefs.PrefUtils;
import base.common.core.utils.display.DisplayHelper;
import base.common.core.app.stats.FilterItem;
import base.common.core.app.permission.UsageLimiter;
import com.camera.app.feature.util.CameraPreferences;
import base.common.core.app.utils.AdCache;
import base.common.core.app.utils.ClickUtils;

/**
 * 相机底部区域：滤镜面板与底部按钮（拍照、切换、关闭等）。
 * 滤镜面板展开/收起时联动头部区域的高度。
 */
public class CameraBottomAuditedLayout extends FrameLayout {

    // ================== 常量 ==================
    private final float COLLAPSED_HEIGHT_DP = 72f;
    /**
     * Both heights become pixels in setListeners; their 48dp difference is the full range that
     * header durations and padding interpolation are scaled against.
     */
    private final float EXPANDED_HEIGHT_DP = 120f;

    // ================== 外部回调 ==================
    public CameraBottomListener listener;

    public RecyclerView filterRecyclerView;
    public View headerView;
    public boolean filterPanelShown;
    /**
     * Pixel offset at which the hidden filter list rests, and the divisor that turns remaining
     * travel into a duration of at most 200ms.
     */
    public int slideDistance;
    public ImageView filterButton;
    public FilterAdapter adapter;
    /**
     * Read when the panel opens, to scroll that filter to the screen center.
     */
    public int currentFilterIndex = 0;
    public ImageView switchCameraButton;
    public View filterContainer;
    public View bottomControls;

    public AnimatorSet hideAnimator;
    public ImageView closeButton;
    /**
     * Pixel values filled in by setListeners; zero before initViews finishes.
     */
    public int collapsedHeight;
    public int expandedHeight;             // 展开时高度
    public ValueAnimator expandAnimator;   // 展开属性动画
    /**
     * Starts false, so the first panel open always runs collapseHeader.
     */
    public boolean headerCollapsed;        // 头部区域是否处于收起态
    public ValueAnimator collapseAnimator; // 收起属性动画
    public View filterIndicator;           // 滤镜提示标记
    public Context context;
    public View takePicButton;
    public AnimatorSet showAnimator;
    public View multiCameraIndicator;
    public boolean growOldUi;

    public CameraBottomAuditedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AdCache.preloadDrawable(CameraApp.getGlobalContext(), R.drawable.vy, org.hulk.mediation.ssp.R.color.black);
        this.context = context;
        // Must follow the context assignment, because initViews inflates and reads resources
        // through this.context.
        initViews();
    }

    /**
     * Static accessor used by the hide animation's end listener to reach the list.
     */
    public static RecyclerView getFilterRecyclerView(CameraBottomAuditedLayout layout) {
        return layout.filterRecyclerView;
    }

    // ================== 生命周期 ==================
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CameraPreferences.getInstance().reload();
        // notifyState only delivers when a listener is already set; otherwise this report is
        // dropped and lastNotifiedState stays -1.
        notifyState(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public View extraView;
    public ImageView extraButton;
    public ImageView indicatorIcon;
    /**
     * These flags and the tip flag are consulted only when growOldUi is set and the strip is made
     * visible.
     */
    public boolean extraViewVisible = false;
    public ExtraClickListener extraClickListener;
    public TipClickListener tipClickListener;
    public View tipView;
    public boolean tipShown = false;

    // ================== 构建 ==================
    public final void initViews() {
        // Inflation must precede every findViewById below.
        FrameLayout.inflate(context, R.layout.cp, this);

        filterContainer = findViewById(R.id.fv);
        // 滤镜面板
        filterRecyclerView = findViewById(R.id.ft);
        headerView = findViewById(R.id.fu);
        // 按钮
        filterButton = findViewById(R.id.fz);
        switchCameraButton = findViewById(R.id.g2);
        bottomControls = findViewById(R.id.g0);
        closeButton = findViewById(R.id.aor);
        takePicButton = findViewById(R.id.g3);
        extraButton = findViewById(R.id.vi);
        indicatorIcon = findViewById(R.id.xx);
        extraView = findViewById(R.id.agp);
        tipView = findViewById(R.id.a5e);

        multiCameraIndicator = findViewById(R.id.ahh);
        filterIndicator = findViewById(R.id.a4j);
        // Puts the list at its hidden position, offset by slideDistance and fully transparent,
        // which the show and hide animations interpolate from. Example: a 1080px wide screen gives
        // slideDistance 540, so the list starts 540px right of its place.
        if (AppFlavor.isFlavor(AppFlavor.Flavor.XINLV)){
            slideDistance = DisplayHelper.dpToPx(context, 98) / 2;
            filterRecyclerView.setTranslationY(slideDistance);
        } else {
            slideDistance = context.getResources().getDisplayMetrics().widthPixels / 2;
            filterRecyclerView.setTranslationX(slideDistance);
        }
        filterRecyclerView.setAlpha(0);
        if (AppFlavor.isFlavor(AppFlavor.Flavor.XINLV)) {
			filterRecyclerView.setBackgroundColor(ContextCompat.getColor(context, org.hulk.mediation.ssp.R.color.white));
        }

        // Posted so the filter button has been laid out and its visible rect is real. The right
        // margin is screen width minus the button's right edge minus 18dp, e.g. 1080 - 1000 - 54
        // at density 3 gives 26px; the cast requires the indicator's parent to be a
        // RelativeLayout.
        filterButton.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                filterButton.getGlobalVisibleRect(rect);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterIndicator.getLayoutParams();
                layoutParams.rightMargin = (int) ((DisplayHelper.getScreenWidth(context) - rect.right - DisplayHelper.dpToPx(context, 18)));
                filterIndicator.setLayoutParams(layoutParams);
            }
        });

        setListeners();
    }

    /**
     * 绑定UI事件
     */
    public final void setListeners() {
        // Computed before any listener can fire, since the header animations and computePadding
        // divide by their difference.
        collapsedHeight = dpToPx(COLLAPSED_HEIGHT_DP);
        expandedHeight = dpToPx(EXPANDED_HEIGHT_DP);

        closeButton.setOnClickListener(view -> onCloseClicked());

        // 滤镜按钮 -> 切换滤镜面板 或 打开
        filterButton.setOnClickListener(view -> {
            // Without camera permission the tap is ignored and the panel state is left unchanged.
            if (!hasCameraPermission()) {
                return;
            }
            if (filterPanelShown) {
                hidePanel();
            } else {
                FilterItem.logEvent("camera_filter", "filter", null);
                // The first open hides the hint and stores false so it is not shown again.
                if (filterIndicator.getVisibility() == VISIBLE){
                    setFilterIndicateVisible(false);
                    PrefUtils.putBoolean("key_filter_indicate_show", false);
                }
                showFilterPanel();
            }
        });

        takePicButton.setOnClickListener(view -> onTakePicClicked());
        switchCameraButton.setOnClickListener(view -> listener.onSwitchCameraRequested());

        extraButton.setOnClickListener(view -> {
            // Taps are forwarded only when ClickUtils.isClickAllowed(1000) permits, and only if a
            // listener has been set.
            if (ClickUtils.isClickAllowed(1000)) {
                if (null != extraClickListener) {
                    extraClickListener.onClick();
                }
            }
        });

        tipView.setOnClickListener(view -> {
            if (ClickUtils.isClickAllowed(1000)) {
                if (null != tipClickListener) {
                    tipClickListener.onClick();
                }
            }
        });
    }

    public final boolean hasCameraPermission() {
        return UsageLimiter.hasPermission(getContext(), Manifest.permission.CAMERA);
    }

    // ================== 面板联动 ==================

    /**
     * 显示滤镜面板
     */
    public void showFilterPanel() {
        if (filterPanelShown) {
            return;
        }
        // Cancelling also fires the hide animator's end callback, which sets the list GONE; doing
        // it before the setVisibility below keeps the list visible.
        if (null != hideAnimator) {
            hideAnimator.cancel();
        }
        filterPanelShown = true;
        // 显示滤镜列表
        filterRecyclerView.setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
        final long duration;
        // 设置Recycler的位移动画
        if (AppFlavor.isFlavor(AppFlavor.Flavor.XINLV)) {
            float translationY = filterRecyclerView.getTranslationY();
            // Remaining offset over slideDistance times 200ms: a fully hidden list (540 of 540)
            // takes 200ms, one halfway back (270) takes 100ms. Math.abs below guards against a
            // negative offset.
            duration = (long) (translationY / slideDistance * 200);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(
                    ObjectAnimator.ofFloat(filterRecyclerView, "translationY", filterRecyclerView.getTranslationY(), 0),
                    ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 1)
            );
        } else {
            float translationX = filterRecyclerView.getTranslationX();
            duration = (long) (translationX / slideDistance * 200);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(
                    ObjectAnimator.ofFloat(filterRecyclerView, "translationX", filterRecyclerView.getTranslationX(), 0),
                    ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 1)
            );

        }
        showAnimator.setDuration(Math.abs(duration));
        // While the header is still expanded it is collapsed first and the slide waits; the delay
        // equals the slide duration, not the collapse duration.
        if (!headerCollapsed) {
            collapseHeader();
            showAnimator.setStartDelay(Math.abs(duration));
        }
        showAnimator.start();

        // 滚动到当前选中的滤镜
        filterRecyclerView.post(() -> {
            int scrollX = computeScrollX(currentFilterIndex);
            filterRecyclerView.scrollBy(scrollX, 0);
        });

    }

    /**
     * 计算把指定位置的滤镜滚动到屏幕中央所需的水平距离
     */
    public final int computeScrollX(int pos) {
        // Each item is taken to be 72dp wide. Example at density 3: item 216px, pos 5, screen
        // 1080: diff = 1080 - 540 = 540, extra = 540 + 108 = 648, and the current offset is then
        // subtracted to give the relative scroll.
        float heightDp = dpToPx(COLLAPSED_HEIGHT_DP);

        // 选中项左边缘相对屏幕中心的偏移
        int diff = (int) (heightDp * pos) - getContext().getResources().getDisplayMetrics().widthPixels / 2;

        // 加上半个条目宽度，使选中项居中
        int extra = (int) (diff + heightDp / 2);

        // 减去当前已滚动的距离
        int current = filterRecyclerView.computeHorizontalScrollOffset();
        return extra - current;
    }

    // ================== 动画 ==================
    public final void collapseHeader() {
        if (headerCollapsed) {
            return;
        }
        if (null != expandAnimator) {
            expandAnimator.cancel();
        }
        headerCollapsed = true;

        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        int start = lp.height;
        int end = collapsedHeight;
        // Duration is the height still to lose over the full 48dp range times 200ms: from 360px to
        // 216px is 144/144, so 200ms; stopped earlier at 288px it would be 100ms.
        int dis = start - end;
        int max = expandedHeight - collapsedHeight;
        long duration = (long) (dis / (float) max * 200);
        collapseAnimator = ValueAnimator.ofInt(start, end);
        // The same LayoutParams object is mutated and set again each frame so the header
        // relayouts; padding tracks the height.
        collapseAnimator.addUpdateListener(animation -> {
            int h = (int) animation.getAnimatedValue();
            lp.height = h;
            headerView.setLayoutParams(lp);
            headerView.setPadding(0, computePadding(h), 0, computePadding(h));
        });
        collapseAnimator.setDuration(Math.abs(duration)).start();
        collapseAnimator.start();
    }

    /**
     * 按当前高度在收起与展开高度之间线性映射出上下内边距（6dp ~ 24dp）。
     */
    public final int computePadding(int h) {
        // Linear map from height to padding: at collapsedHeight 6dp, at expandedHeight 24dp,
        // halfway 15dp.
        int a = dpToPx(24) - dpToPx(6);
        float b = dpToPx(6);
        return (int) (b + a * ((h - collapsedHeight) / (float) (expandedHeight - collapsedHeight)));
    }

    public boolean isFilterPanelShown() {
        return filterPanelShown;
    }

    // ================== 工具 ==================
    public int dpToPx(float v) {
        float d = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        return (int) (v * d + 0.5f);
    }

    // ================== 事件回调 ==================

    public void setFilterIndicateVisible(boolean visible) {
        if (null != filterIndicator) {
            filterIndicator.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void onTakePicClicked() {
        listener.onTakePicRequested();
    }

    public void onCloseClicked() {
        listener.onCloseRequested();
    }

    /**
     * Hides capture and controls at once; later calls to setVisibilityWithoutTakePicBtn keep them
     * hidden and show the extra view and tip instead.
     */
    public void setGrowOldUI(boolean growOldUI) {
        growOldUi = growOldUI;
        takePicButton.setVisibility(INVISIBLE);
        bottomControls.setVisibility(INVISIBLE);
    }

    public void setListener(CameraBottomListener listener) {
        this.listener = listener;
    }

    public void setMultiCameraIndicateShow(boolean isShow) {
        if (null != multiCameraIndicator) {
            multiCameraIndicator.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Only VISIBLE and INVISIBLE are handled; any other value, such as GONE, changes nothing.
     */
    public void setVisibilityWithoutTakePicBtn(int ctl) {
        if (ctl == VISIBLE) {
            filterContainer.setVisibility(VISIBLE);
            // The list is only re-shown if the panel is logically open, so a closed panel stays
            // hidden.
            if (isFilterPanelShown()) {
                filterRecyclerView.setVisibility(VISIBLE);
            }
            if (!growOldUi) {
                takePicButton.setVisibility(VISIBLE);
                bottomControls.setVisibility(VISIBLE);
            } else {
                if (extraViewVisible) {
                    extraView.setVisibility(VISIBLE);
                }
                if (tipShown) {
                    tipView.setVisibility(VISIBLE);
                    // The tip hides itself after 5000ms, but only if its context is an Activity
                    // that is neither destroyed nor finishing.
                    tipView.postDelayed(() -> {
                        if (null != tipView
                                && tipView.getContext() != null
                                && tipView.getContext() instanceof Activity) {
                            Activity mActivity = (Activity) tipView.getContext();
                            if (!mActivity.isDestroyed()
                                    && !mActivity.isFinishing()) {
                                tipView.setVisibility(GONE);
                            }
                        }
                    }, 5000);
                }

            }
        } else if (ctl == INVISIBLE) {
            // With the panel open only the list is hidden and the container stays visible; with it
            // closed the whole container is hidden.
            if (isFilterPanelShown()) {
                filterRecyclerView.setVisibility(INVISIBLE);
            } else {
                filterContainer.setVisibility(INVISIBLE);
            }
            takePicButton.setVisibility(INVISIBLE);
            bottomControls.setVisibility(INVISIBLE);
        }
    }


    // 上次已通知的状态，相同状态不重复回调
    public int lastNotifiedState = -1;

    public void notifyState(int state) {
        // Repeated states are skipped; the state is recorded only after delivery, so one sent with
        // no listener is retried on the next call.
        if (state != lastNotifiedState) {
            if (null != listener) {
                listener.onStateChanged(state);
                lastNotifiedState = state;
            }
        }
    }

    /**
     * hidePanel passes its slide duration as startDelay, so the header regrows after the list has
     * left.
     */
    public final void expandHeader(int startDelay) {
        if (!headerCollapsed) {
            return;
        }
        if (null != collapseAnimator) {
            collapseAnimator.cancel();
        }
        headerCollapsed = false;

        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        int start = lp.height;
        int end = expandedHeight;
        // Same scaling as collapseHeader: height still to gain over the 48dp range times 200ms.
        int dis = end - start;
        int max = expandedHeight - collapsedHeight;
        long duration = (long) (dis / (float) max * 200);
        expandAnimator = ValueAnimator.ofInt(start, end);
        expandAnimator.addUpdateListener(animation -> {
            int h = (int) animation.getAnimatedValue();
            lp.height = h;
            headerView.setLayoutParams(lp);
            headerView.setPadding(0, computePadding(h), 0, computePadding(h));
        });
        expandAnimator.setDuration(Math.abs(duration)).setStartDelay(startDelay);
        expandAnimator.start();
    }

    public void hidePanel() {
        if (!filterPanelShown) {
            return;
        }
        if (null != showAnimator) {
            showAnimator.cancel();
        }
        filterPanelShown = false;
        final long duration;
        // 设置Recycler的位移动画
        if (AppFlavor.isFlavor(AppFlavor.Flavor.XINLV)) {
            // Distance still to travel back to slideDistance; a fully shown list (offset 0) gives
            // the full 200ms.
            float translationY = slideDistance - filterRecyclerView.getTranslationY();
            duration = (long) (translationY / slideDistance * 200);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(
                    ObjectAnimator.ofFloat(filterRecyclerView, "translationY", filterRecyclerView.getTranslationY(), slideDistance),
                    ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 0)
            );
        } else {
            float translationX = slideDistance - filterRecyclerView.getTranslationX();
            duration = (long) (translationX / slideDistance * 200);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(
                    ObjectAnimator.ofFloat(filterRecyclerView, "translationX", filterRecyclerView.getTranslationX(), slideDistance),
                    ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 0)
            );
        }
        // Sets the list GONE at the end; this also runs when showFilterPanel cancels the set.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getFilterRecyclerView(CameraBottomAuditedLayout.this).setVisibility(GONE);
            }
        });
        hideAnimator.setDuration(Math.abs(duration)).start();

        // 面板收起后恢复头部区域高度
        expandHeader((int) Math.abs(duration));
    }

    /**
     * onStateChanged receives 0 from onAttachedToWindow, the only state this class sends.
     */
    public interface CameraBottomListener {
        void onTakePicRequested();

        void onSwitchCameraRequested();

        void onCloseRequested();
        void onStateChanged(int state);
    }

    public interface TipClickListener {
        void onClick();
    }

    public interface ExtraClickListener{
        void onClick();
    }

}
