/*
 * A camera screen's bottom bar inflates its own layout, binds its child views and routes taps to a
 * BottomLayoutListener set through setListener. A horizontal filter strip slides and fades in or
 * out, and a panel height animates the other way: it collapses from 120dp to 72dp while the strip
 * shows and grows back after the strip hides. Filter entries load on a background task and reach
 * the adapter on the UI thread. Taps, next/previous and start/end moves all end in selectFilterAt,
 * which applies a filter at once or downloads it first. loadFilters must run before showFilterList
 * or setTintColor, because both use the adapter it creates.
 */
package com.abc.camera.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.bramerel.edit.free.CameraApp;
import com.shuizhuxjandroid.cameraaccts.R;

import support.io.file.util.FileRemover;

import core.effect.engine.render.filter.store.FilterLoadCallback;
import core.effect.engine.render.filter.store.FilterManager;
import app.filter.engine.gpu.core.source.MediaSource;
import core.effect.engine.render.filter.tint.ImageTintHelper;
import core.download.base.DownloadError;
import core.camera.view.home.filter.adapter.FilterAdapter;
import core.common.base.device.display.DisplayHelper;
import app.camera.base.main.AppContext;
import app.common.core.util.prefs.GuidePrefs;
import core.common.base.app.stats.EventReporter;
import core.common.base.app.model.filter.FilterEntry;
import core.common.base.app.helper.AdCache;
import com.camera.app.feature.util.CameraPreferences;
import com.filter.camera.common.util.ClickUtils;
import core.common.base.toast.ToastUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CameraBottomLayout extends FrameLayout {
    /**
     * Pixel bounds of the animated panel height, set to 72dp and 120dp in setupClickListeners.
     * Every panel duration and padding ratio divides by their difference, so they must be set, and
     * differ, before the panel animates.
     */
    public int minHeight;
    public int maxHeight;
    /**
     * Static, so all instances share it. setTintColor skips any color equal to it, and it starts
     * at 0.
     */
    public static int tintColor;
    public View bottomBar;//底部子view
    public boolean isCollapsed;//是否已经收起过
    public ValueAnimator expandAnimator;//展开的动画
    public ValueAnimator collapseAnimator;//收起的动画
    public View panel; // 用于动画的实际view
    /**
     * Position the adapter shows as selected. Each change passes the old and new positions to
     * refreshItems so both rows redraw.
     */
    public int selectedIndex = 0;
    /**
     * Kept so setVisibilityWithoutTakePicBtn can show filterEntryView again in grow-old mode.
     */
    public boolean filterEnabled = false;
    /**
     * When true, restoring visibility shows the filter entry and multi-camera hint instead of the
     * shutter controls.
     */
    public boolean growOldUi;

    public ImageView filterToggleIcon;
    //Indicator view
    public View indicatorView;

    public TextView rightLabel;
    public TextView leftLabel;
    /**
     * Starts at -1, so the first setCurrentMode call with any mode 0 or above reaches the
     * listener.
     */
    public int lastMode = -1;

    public ImageView secondaryIcon;
    public ImageView shutterIcon;
    public View shutterArea;
    public View shutterOverlay;
    public final Context context;

    public RecyclerView filterList;
    /**
     * Offset where the hidden strip rests. With XINLV it is half of 98dp, moved down (density 3:
     * 294 / 2 = 147 px); otherwise it is half the screen width, moved right (1080 px screen gives
     * 540). Show and hide durations scale by the fraction of this distance still to travel.
     */
    public int slideDistance;

    public FilterAdapter adapter;
    public BottomLayoutListener listener;
    /**
     * Set true at the start of showFilterList and false at the start of hideFilterList, before
     * either animation runs.
     */
    public boolean filterPanelVisible;

    /**
     * Null until a background load succeeds. The selection methods return early while it is null
     * or empty.
     */
    public List<FilterEntry> filterItems;
    /**
     * Last index passed to selectFilterAt, stored even when that index is already selected.
     */
    public int currentIndex;
    /**
     * Counter that switchToNextMode and switchToPrevMode step before reporting it.
     */
    public int currentMode;

    /**
     * Each of these cancels the other before starting, so a quick toggle reverses from the strip's
     * current translation and alpha.
     */
    public AnimatorSet showAnimator, hideAnimator;

    public CameraBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The layout must be inflated into this FrameLayout before findViewById can resolve the
     * children. setupClickListeners runs last because it uses the bound views.
     */
    public final void initViews() {
        inflate(context, R.layout.cr, this);
        bottomBar = findViewById(R.id.fv);

        filterList = findViewById(R.id.ft);
        panel = findViewById(R.id.fu);
        filterToggleIcon = findViewById(R.id.fz);
        secondaryIcon = findViewById(R.id.g2);

        shutterArea = findViewById(R.id.g0);
        shutterIcon = findViewById(R.id.aor);
        shutterButton = findViewById(R.id.g3);
        extraIcon = findViewById(R.id.vi);
        multiCameraIcon = findViewById(R.id.xx);
        filterEntryView = findViewById(R.id.agp);
        multiCameraHint = findViewById(R.id.a5e);
        multiCameraIndicator = findViewById(R.id.ahh);
        indicatorView = findViewById(R.id.a4j);
        guideView = findViewById(R.id.oj);
        shutterOverlay = findViewById(R.id.aff);
        rightLabel = findViewById(R.id.av_);
        leftLabel = findViewById(R.id.axv);

        // The strip starts off screen and fully transparent. It is moved down when XINLV is on and
        // moved right otherwise, and the later show and hide animations use the same axis.
        if (AppContext.isFeatureEnabled(AppContext.Feature.XINLV)) {
            slideDistance = DisplayHelper.dpToPx(context, 98f) / 2;
            filterList.setTranslationY(slideDistance);
        } else {
            slideDistance = context.getResources().getDisplayMetrics().widthPixels / 2;
            filterList.setTranslationX(slideDistance);
        }
        filterList.setAlpha(0.0f);

        if (AppContext.isFeatureEnabled(AppContext.Feature.XINLV)) {
            filterList.setBackgroundColor(ContextCompat.getColor(context, org.hulk.mediation.ssp.R.color.white));
        }

        if (AppContext.isFeatureEnabled(AppContext.Feature.NIPAI)) {
            // post defers the measurement until after layout, so the global visible rects have
            // real sizes. Example: a 400 px shutter area, a 100 px icon and 20dp = 60 px at
            // density 3 give (400 - 100) / 4 - 60 = 15 px of right margin.
            filterToggleIcon.post(() -> {
                Rect iconRect = new Rect();
                filterToggleIcon.getGlobalVisibleRect(iconRect);

                Rect shutterRect = new Rect();
                shutterArea.getGlobalVisibleRect(shutterRect);

                int gap = (shutterRect.width() - iconRect.width()) / 4 - DisplayHelper.dpToPx(context, 20f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                layoutParams.rightMargin = gap;
                indicatorView.setLayoutParams(layoutParams);
            });
        } else {
            filterToggleIcon.post(() -> {
                Rect rect = new Rect();
                filterToggleIcon.getGlobalVisibleRect(rect);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                // Places the indicator 18dp inside the icon's right edge, counted from the
                // screen's right side. A 1080 px screen, icon right at 1000 and 18dp = 54 px give
                // 1080 - 1000 - 54 = 26 px.
                layoutParams.rightMargin = (int) (DisplayHelper.getScreenWidth(context) - rect.right - DisplayHelper.dpToPx(context, 18f));
                indicatorView.setLayoutParams(layoutParams);
            });
        }

        setupClickListeners();
    }

    /**
     * Also sets the panel height bounds, so this must run before any collapsePanel or expandPanel
     * call.
     */
    public final void setupClickListeners() {
        minHeight = dpToPx(72f);
        maxHeight = dpToPx(120f);
        // Goes through onFilterToggleClick to listener.onAlbumClick, so a tap before setListener
        // throws a NullPointerException.
        shutterIcon.setOnClickListener(v -> {
            onFilterToggleClick();
        });

        // The first opening also hides the guide indicator and stores false under its key. From
        // then on setIndicatorVisible keeps the indicator hidden for good.
        filterToggleIcon.setOnClickListener(v -> {
            if (filterPanelVisible) {
                hideFilterList();
            } else {
                EventReporter.report("camera_filter", "filter", null);
                if (indicatorView.getVisibility() == View.VISIBLE) {
                    setIndicatorVisible(false);
                    GuidePrefs.setBoolean("key_filter_indicate_show", false);
                }
                showFilterList();
            }
        });

        // The button and its overlay share one handler, so a tap on either reaches
        // listener.onShutterTap.
        shutterButton.setOnClickListener(v -> onShutterClick());
        shutterOverlay.setOnClickListener(v -> onShutterClick());

        filterEntryView.setOnClickListener(v -> {
            // Taps closer together than the 1000 ms throttle are dropped. The listener is null
            // until setFilterEnabled supplies one, and then the tap does nothing.
            if (ClickUtils.isClickAllowed(1000L)) {
                if (filterClickListener != null) {
                    filterClickListener.onClick();
                }
            }
        });

        multiCameraHint.setOnClickListener(v -> {
            if (ClickUtils.isClickAllowed(1000L)) {
                if (multiCameraListener != null) {
                    multiCameraListener.onClick();
                }
            }
        });
    }

    /**
     * 收起面板
     */
    public final void collapsePanel() {
        // Returns early when already collapsed. Otherwise it cancels a running expansion so the
        // two animators never write the same LayoutParams. The duration is proportional to the
        // height left to lose: at density 3 (216 to 360 px), starting from 288 gives (288 - 216) /
        // 144 × 200 = 100 ms.
        if (isCollapsed) return;
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        isCollapsed = true;
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        long duration = (long) ((float) (params.height - minHeight) / (maxHeight - minHeight) * 200.0f);
        collapseAnimator = ValueAnimator.ofInt(params.height, minHeight);
        // Each frame writes the height and the matching padding, so the content stays inset in
        // proportion as the panel shrinks.
        collapseAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            params.height = value;
            panel.setLayoutParams(params);
            panel.setPadding(0, paddingForHeight(value), 0, paddingForHeight(value));
        });
        collapseAnimator.setDuration(Math.abs(duration)).start();
        collapseAnimator.start();
    }

    /**
     * 展开面板
     */
    public final void expandPanel(int delay) {
        // Mirrors collapsePanel: it runs only after a collapse, and its duration is the fraction
        // of the way still left to maxHeight times 200 ms. hideFilterList passes its own duration
        // as delay, so the panel grows only after the strip has slid out.
        if (!isCollapsed) return;
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        isCollapsed = false;
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        long duration = (long) ((float) (maxHeight - params.height) / (maxHeight - minHeight) * 200.0f);
        expandAnimator = ValueAnimator.ofInt(params.height, maxHeight);
        expandAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            params.height = value;
            panel.setLayoutParams(params);
            panel.setPadding(0, paddingForHeight(value), 0, paddingForHeight(value));
        });
        expandAnimator.setDuration(Math.abs(duration)).setStartDelay(delay);
        expandAnimator.start();
    }

    /**
     * Interpolates linearly from 6dp at minHeight to 24dp at maxHeight. At density 3, a height of
     * 288 px gives ratio 0.5 and 18 + 54 × 0.5 = 45 px. Heights outside the bounds give padding
     * outside that range.
     */
    public final int paddingForHeight(int height) {
        int padding = dpToPx(24f) - dpToPx(6f);
        float ratio = (height - minHeight) / (float) (maxHeight - minHeight);
        return (int) (dpToPx(6f) + padding * ratio);
    }

    /**
     * Needs a listener; after clearListeners this throws a NullPointerException.
     */
    public void onShutterClick() {
        listener.onShutterTap();
    }

    /**
     * Acts only when ClickUtils.canOperate allows it and the listener reports camera state 3. No
     * upper bound is applied to currentMode here.
     */
    public void switchToNextMode() {
        if (!ClickUtils.canOperate()) {
            return;
        }
        int cameraState = listener.getCameraState();
        if (cameraState != 3) {
            return;
        }
        currentMode++;
        setCurrentMode(currentMode);
    }

    public void switchToPrevMode() {
        if (!ClickUtils.canOperate()) {
            return;
        }
        int cameraState = listener.getCameraState();
        // This condition holds only for state 3. The mode is floored at 0, so stepping back from 0
        // reports 0 again, and setCurrentMode then drops it as unchanged.
        if (cameraState != 4 && cameraState == 3) {
            currentMode--;
            if (currentMode < 0) {
                currentMode = 0;
            }
            setCurrentMode(currentMode);
        }
    }

    /**
     * Reports only a mode that differs from the last one. lastMode is updated only when a listener
     * was present, so a mode chosen before setListener is reported again later.
     */
    public void setCurrentMode(int mode) {
        if (mode != lastMode) {
            if (this.listener != null) {
                this.listener.onCropModeSelected(mode);
                lastMode = mode;
            }
        }
    }

    public void onFilterToggleClick() {
        listener.onAlbumClick();
    }

    /**
     * The click listener is stored even when disabled. Disabling does not hide an entry view that
     * an earlier call showed.
     */
    public void setFilterEnabled(boolean enabled, FilterClickListener listener) {
        filterEnabled = enabled;
        filterClickListener = listener;
        if (!enabled) {
            return;
        }
        filterEntryView.setVisibility(View.VISIBLE);
    }

    /**
     * The loading work runs on a background task, and its continuation runs on the UI thread
     * executor. The adapter and layout manager below are set up right after the task is queued,
     * and the continuation fills that adapter.
     */
    public void loadFilters() {
        Task.callInBackground(() -> FilterManager.instance.loadFilters(1)).continueWith((task) -> {
            if (!task.isFaulted()) {
                filterItems = new ArrayList<>();
                List<String> categories = FilterManager.instance.getCategoryKeys(1, false);
                // Entries follow the store's category key order, and a category with no group in
                // the result is skipped. If the task faults, filterItems keeps its previous value,
                // which is null at first.
                for (String category : categories) {
                    List<MediaSource> group = task.getResult().get(category);
                    if (group != null) {
                        for (MediaSource item : group) {
                            filterItems.add(new FilterEntry(item.category, item, true));
                        }
                    }
                }

                adapter.setItems(filterItems);

                // Restores the selection from the store's selected filter. indexOfFilter falls
                // back to 0 when the filter is absent.
                int index = indexOfFilter(FilterManager.instance.getSelectedFilter());
                selectedIndex = index;
                adapter.refreshItems(index, index);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);

        adapter = new FilterAdapter(context);
        // A tap redraws the old and new rows, scrolls the tapped item toward the screen centre and
        // applies or downloads its filter.
        adapter.setOnItemClickListener((view, position) -> {
            adapter.refreshItems(selectedIndex, position);
            selectedIndex = position;
            filterList.smoothScrollBy(scrollOffsetFor(selectedIndex), 0);
            selectFilterAt(selectedIndex);
        });
        filterList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(adapter);
    }

    /**
     * Wraps at the end. With 5 items at index 4, the index becomes 5, which is 5 or more, so it
     * resets to 0 and refreshItems(4, 0) runs. The strip scrolls only while it is shown.
     */
    public void selectNext() {
        if (filterItems == null || filterItems.isEmpty()) return;
        selectedIndex++;
        if (selectedIndex >= filterItems.size()) {
            selectedIndex = 0;
            adapter.refreshItems(filterItems.size() - 1, selectedIndex);
        } else {
            adapter.refreshItems(selectedIndex - 1, selectedIndex);
        }
        selectFilterAt(selectedIndex);
        if (filterPanelVisible) {
            filterList.smoothScrollBy(scrollOffsetFor(selectedIndex), 0);
        }
    }

    /**
     * Wraps at the start: with 5 items, moving back from 0 gives -1, which becomes 4, and
     * refreshItems(0, 4) runs.
     */
    public void selectPrevious() {
        if (filterItems == null || filterItems.isEmpty()) return;
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = filterItems.size() - 1;
            adapter.refreshItems(0, selectedIndex);
        } else {
            adapter.refreshItems(selectedIndex + 1, selectedIndex);
        }
        selectFilterAt(selectedIndex);
        if (filterPanelVisible) {
            filterList.smoothScrollBy(scrollOffsetFor(selectedIndex), 0);
        }
    }

    public void showFilterList() {
        if (filterPanelVisible) {
            return;
        }
        // Order matters here. Cancelling the hide animation also fires its onAnimationEnd, which
        // sets the list GONE, so the list must be made visible after the cancel.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        filterPanelVisible = true;
        long duration;
        filterList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        if (AppContext.isFeatureEnabled(AppContext.Feature.XINLV)) {
            // A strip resting fully hidden (translation equal to slideDistance) takes 200 ms. One
            // halfway back takes 100 ms.
            duration = (long) ((filterList.getTranslationY()) / slideDistance * 200);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(ObjectAnimator.ofFloat(filterList, "translationY", filterList.getTranslationY(), 0), ObjectAnimator.ofFloat(filterList, "alpha", filterList.getAlpha(), 1.0f));
        } else {
            duration = (long) ((filterList.getTranslationX()) / slideDistance * 200);
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(ObjectAnimator.ofFloat(filterList, "translationX", filterList.getTranslationX(), 0), ObjectAnimator.ofFloat(filterList, "alpha", filterList.getAlpha(), 1.0f));
        }
        showAnimator.setDuration(Math.abs(duration));
        // If the panel is still expanded, it collapses first, and the strip waits the same
        // duration before sliding in.
        if (!isCollapsed) {
            collapsePanel();
            showAnimator.setStartDelay(Math.abs(duration));
        }
        showAnimator.start();
        // Posted so the jump happens after the newly visible list lays out. scrollBy moves at once
        // to centre the selected item.
        filterList.post(() -> filterList.scrollBy(scrollOffsetFor(selectedIndex), 0));
    }

    public void hideFilterList() {
        if (!filterPanelVisible) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        filterPanelVisible = false;
        long duration;
        if (AppContext.isFeatureEnabled(AppContext.Feature.XINLV)) {
            // The duration is the distance left to slide times 200 ms: from translation 0 the full
            // 200 ms, and from halfway 100 ms.
            duration = (long) (((slideDistance - filterList.getTranslationY()) / slideDistance) * 200);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(ObjectAnimator.ofFloat(filterList, "translationY", filterList.getTranslationY(), slideDistance), ObjectAnimator.ofFloat(filterList, "alpha", filterList.getAlpha(), 0.0f));
        } else {
            duration = (long) (((slideDistance - filterList.getTranslationX()) / slideDistance) * 200);
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(ObjectAnimator.ofFloat(filterList, "translationX", filterList.getTranslationX(), slideDistance), ObjectAnimator.ofFloat(filterList, "alpha", filterList.getAlpha(), 0.0f));
        }
        // The list becomes GONE only when the animation ends, so it stays visible while it slides
        // and fades out.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterList.setVisibility(View.GONE);
            }
        });
        hideAnimator.setDuration(Math.abs(duration)).start();
        // The delay equals the hide duration, so the panel grows back only once the strip has
        // left.
        expandPanel((int) Math.abs(duration));
    }

    public boolean isListVisible() {
        return filterPanelVisible;
    }

    /**
     * False gives white labels with a shadow and a non-selectable adapter. True gives color co and
     * a selectable adapter, and leaves the shadow layer as it was.
     */
    public void applyStyle(boolean gl) {
        if (!gl) {
            if (adapter != null) {
                adapter.setSelectable(false);
            }
            filterToggleIcon.setImageResource(R.drawable.uq);
            leftLabel.setTextColor(ContextCompat.getColor(context, org.hulk.mediation.ssp.R.color.white));
            leftLabel.setShadowLayer(1, 0, 2, ContextCompat.getColor(context, R.color.b3));
            rightLabel.setTextColor(ContextCompat.getColor(context, org.hulk.mediation.ssp.R.color.white));
            rightLabel.setShadowLayer(1, 0, 2, ContextCompat.getColor(context, R.color.b3));
        } else {
            if (adapter != null) {
                adapter.setSelectable(true);
            }
            filterToggleIcon.setImageResource(R.drawable.up);
            leftLabel.setTextColor(ContextCompat.getColor(context, R.color.co));
            rightLabel.setTextColor(ContextCompat.getColor(context, R.color.co));
        }
    }

    /**
     * Loads the stored mode into currentMode, then reports mode 0 through setCurrentMode.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        currentMode = CameraPreferences.getInstance().getCurrentMode();
        setCurrentMode(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike GONE.
     */
    public void setShutterVisible(boolean visible) {
        if (shutterButton != null) shutterButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The stored guide flag wins. Once the flag is false, the indicator stays GONE whatever is
     * asked.
     */
    public void setIndicatorVisible(boolean visable) {
        boolean canShowIndicator = GuidePrefs.getBoolean("key_filter_indicate_show", true);
        if (!canShowIndicator) {
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
        } else {
            if (indicatorView != null) {
                indicatorView.setVisibility(visable ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setMultiCameraIndicateShow(boolean visible) {
        if (multiCameraIndicator != null) {
            multiCameraIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs the adapter from loadFilters. An unchanged color skips all three tint calls.
     */
    public void setTintColor(int color) {
        if (color != tintColor) {
            ImageTintHelper.tint(filterToggleIcon, color);
            ImageTintHelper.tint(secondaryIcon, color);
            adapter.setTintColor(color);
            tintColor = color;
        }
    }

    /**
     * The shutter controls stay hidden afterwards, because setVisibilityWithoutTakePicBtn restores
     * them only when growOldUi is false.
     */
    public void setGrowOldUI(boolean growOldUi) {
        this.growOldUi = growOldUi;
        shutterButton.setVisibility(INVISIBLE);
        shutterArea.setVisibility(INVISIBLE);
    }

    /**
     * Matches with equals on each entry's item. A null list, a null source or no match all return
     * 0, so the first entry is selected.
     */
    public final int indexOfFilter(MediaSource mediaSource) {
        if (filterItems == null || mediaSource == null) return 0;
        for (int i = 0; i < filterItems.size(); i++) {
            if (mediaSource.equals(filterItems.get(i).item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Adds 0.5 before the int cast so positive values round to nearest: 72dp at density 2.75 gives
     * 198.5, which becomes 198.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The work is skipped when the index equals lastSelectedIndex. A download starts only if the
     * filter is not the current one, has no path and has no local copy; otherwise the filter is
     * applied immediately.
     */
    public void selectFilterAt(int index) {
        currentIndex = index;
        if (lastSelectedIndex == index) return;
        lastSelectedIndex = index;
        final MediaSource filter = filterItems.get(index).item;
        FilterManager filterManager = FilterManager.instance;
        if (!filter.equals(filterManager.getCurrentFilter()) && filter.path == null && filterManager.findLocal(filter) == null) {
            // The item is marked downloading and queued before the download starts, so the adapter
            // can show that state.
            filter.downloading = true;
            filterManager.addToQueue(filter);
            FilterLoadCallback callback = new FilterLoadCallback() {
                @Override
                public void onError(DownloadError error) {
                    super.onError(error);
                    resetFilterState(getPosition());
                }

                @Override
                public void onProgress(int value) {
                    // Writes the progress to the store's item at that position and redraws the
                    // whole list.
                    MediaSource mediaSource = FilterManager.instance.getItem(getPosition());
                    if (mediaSource != null) {
                        mediaSource.progress = value;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFinish(DownloadError error) {
                    // Reports timing and an event, then sets progress back to 0 so the progress
                    // display clears.
                    reportDownloadTime(System.currentTimeMillis());
                    reportEvent("photograph_page");
                    MediaSource mediaSource = FilterManager.instance.getItem(getPosition());
                    if (mediaSource != null) {
                        mediaSource.progress = 0;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    resetFilterState(getPosition());
                }

                @Override
                public void onDownloaded(File manifestFile, File packFile) {
                    // The downloading flag is cleared first. The filter is installed only if both
                    // files exist. The manifest is read as UTF-8 JSON, and optInt gives 0 for a
                    // missing protocol, so a manifest without one is treated like protocol 1.
                    try {
                        MediaSource item = getFilterItem();
                        if (item != null) {
                            item.downloading = false;
                            FilterManager.instance.clearState(item.id);
                        }
                        if (manifestFile.exists() && packFile.exists() && item != null) {
                            FilterManager.instance.clearState(item.id);
                            String text = FileRemover.readText(manifestFile, StandardCharsets.UTF_8);
                            JSONObject jSONObject = new JSONObject(text);
                            // Protocol above 1 only redraws the list; the pack path stays unset
                            // and nothing is applied.
                            int protocol = jSONObject.optInt("protocol");
                            if (protocol > 1) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                item.path = packFile.getAbsolutePath();
                                if (adapter != null) {
                                    if (currentIndex == item.id) {
                                        adapter.refreshItems(lastSelectedIndex, currentIndex);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                // Applies the filter object this download was started for, after
                                // setting its path to the pack file.
                                applyFilter(filter);
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtil.show(CameraBottomLayout.this.getContext(), "filter error");
                        }
                    } catch (Exception e) {
                        // Any read or parse exception is printed and swallowed. The downloading
                        // flag was already cleared above, but the list is not redrawn and the
                        // filter is not applied.
                        e.printStackTrace();
                    }
                }
            };
            callback.setFilterItem(filter);
            filterManager.download(this.getContext(), filter, callback);
        } else {
            applyFilter(filter);
        }
    }

    /**
     * Clears progress and the downloading flag on the store's item at index. The toast shows even
     * when no item is found there.
     */
    public final void resetFilterState(int index) {
        MediaSource mediaSource = FilterManager.instance.getItem(index);
        if (mediaSource != null) {
            mediaSource.progress = 0;
            mediaSource.downloading = false;
            FilterManager.instance.clearState(index);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        ToastUtil.show(getContext(), getContext().getString(R.string.ab3));
    }

    public final int scrollOffsetFor(int selectedIndex) {
        int itemWidth = dpToPx(72);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Assumes 72dp items and computes the scroll offset that centres the item, then subtracts
        // the current offset to get a delta. Density 3, 1080 px screen, index 5: 5 × 216 - 540 +
        // 108 = 648; at a current offset of 300 the result is 348.
        int centerOffset = (int) (selectedIndex * itemWidth - screenWidth / 2 + itemWidth / 2f);
        return centerOffset - filterList.computeHorizontalScrollOffset();
    }

    public View shutterButton;
    public ImageView multiCameraIcon;
    public FilterClickListener filterClickListener;
    /**
     * Loaded once per instance as the fields initialise, from the global app context.
     * setVisibilityWithoutTakePicBtn shows it when the controls hide.
     */
    public final Drawable emptyIcon = AdCache.loadDrawable(CameraApp.getGlobalContext(), R.drawable.vy, org.hulk.mediation.ssp.R.color.black);

    public void setListener(BottomLayoutListener listener) {
        this.listener = listener;

    }

    public interface FilterClickListener {
        void onClick();
    }

    public MultiCameraClickListener multiCameraListener;

    public interface MultiCameraClickListener {
        void onClick();
    }

    public View multiCameraHint;
    public View multiCameraIndicator;
    /**
     * Starts at -1 so the first selectFilterAt call does its work for any index.
     */
    public int lastSelectedIndex = -1;
    public boolean multiCameraEnabled = false;
    public View guideView;

    /**
     * Same pattern as setFilterEnabled: the listener is stored even when disabled, and the icon is
     * only ever shown here.
     */
    public void setMultiCameraEnabled(boolean enabled, MultiCameraClickListener listener) {
        multiCameraEnabled = enabled;
        multiCameraListener = listener;
        if (!enabled) {
            return;
        }
        multiCameraIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Handles only VISIBLE and INVISIBLE; any other value, such as GONE, changes nothing.
     */
    public void setVisibilityWithoutTakePicBtn(int visibility) {
        if (visibility == View.VISIBLE) {
            bottomBar.setVisibility(VISIBLE);
            // The strip reappears only if it was open when the bar was hidden.
            if (isListVisible()) {
                filterList.setVisibility(View.VISIBLE);
            }

            if (!growOldUi) {
                setIndicatorVisible(true);

                shutterButton.setVisibility(VISIBLE);
                shutterArea.setVisibility(VISIBLE);
            } else {
                if (filterEnabled) {
                    filterEntryView.setVisibility(VISIBLE);
                }

                if (multiCameraEnabled) {
                    // The hide runs only if the context is an Activity that is neither destroyed
                    // nor finishing. Each VISIBLE call posts another delayed hide.
                    multiCameraHint.setVisibility(VISIBLE);
                    // Hide hint after 5 seconds
                    multiCameraHint.postDelayed(() -> {
                        // 检查Activity状态
                        if (multiCameraHint != null &&
                                multiCameraHint.getContext() != null &&
                                multiCameraHint.getContext() instanceof Activity) {

                            Activity activity = (Activity) multiCameraHint.getContext();
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                multiCameraHint.setVisibility(GONE);
                            }
                        }
                    }, 5000L);
                }
            }

            shutterIcon.setImageResource(R.drawable.ur);
        } else if (visibility == View.INVISIBLE) {
            // With the strip open, only the strip is hidden and the bar stays; otherwise the whole
            // bar is hidden.
            if (isListVisible()) {
                filterList.setVisibility(View.INVISIBLE);
            } else {
                bottomBar.setVisibility(INVISIBLE);
            }
            setIndicatorVisible(false);

            shutterButton.setVisibility(INVISIBLE);
            shutterArea.setVisibility(INVISIBLE);

            shutterIcon.setImageDrawable(emptyIcon);
        }
    }

    public View filterEntryView;
    public ImageView extraIcon;

    /**
     * After this, calls that reach the listener directly (shutter, album, applyFilter, mode
     * stepping) throw a NullPointerException until setListener runs again. setCurrentMode skips
     * the report.
     */
    public void clearListeners() {
        filterClickListener = null;
        multiCameraListener = null;
        listener = null;
    }


    public interface BottomLayoutListener {
        int getCameraState();
        void onCropModeSelected(int mode);
        void applyFilter(MediaSource mediaItem);
        MediaSource getFilterOption();
        void onAlbumClick();
        void onShutterTap();
    }

    // The members the camera screen calls (CameraFragment), on the bar's own parts.

    /** The chosen filter is kept as the store's current one, then applied by the screen. */
    public final void applyFilter(MediaSource filter) {
        // The store's current filter is set before the screen applies it, so selectFilterAt's
        // current-filter check sees it on the next selection.
        FilterManager.instance.setCurrentFilter(filter);
        listener.applyFilter(filter);
    }

    /** Fills the filter strip. */
    public void initItems() {
        loadFilters();
    }

    public boolean isExpanded() {
        return isListVisible();
    }

    public void moveLeft() {
        selectPrevious();
    }

    public void moveRight() {
        selectNext();
    }

    /**
     * Jumps the selection without scrolling the strip, unlike selectNext and selectPrevious.
     */
    public void moveToStart() {
        if (filterItems != null && !filterItems.isEmpty()) {
            adapter.refreshItems(selectedIndex, 0);
            selectedIndex = 0;
            selectFilterAt(0);
        }
    }

    /**
     * Same as moveToStart, but targets the last index.
     */
    public void moveToEnd() {
        if (filterItems != null && !filterItems.isEmpty()) {
            adapter.refreshItems(selectedIndex, filterItems.size() - 1);
            selectedIndex = filterItems.size() - 1;
            selectFilterAt(selectedIndex);
        }
    }

    public void showFilterIndicator(boolean show) {
        setIndicatorVisible(show);
    }

    /** A ratio with its own bar background (4:3, 1:1) takes the dark labels; 16:9 over the preview the light ones. */
    public void setRatioMode(boolean barBackground) {
        applyStyle(barBackground);
    }

    /** The album button of the grow-old camera ("unlock" by a picked photo). */
    public void showUnlockGuide(boolean show, Runnable onClick) {
        // The method reference adapts the Runnable to FilterClickListener. Passing false stores
        // the callback but leaves an already shown entry visible.
        setFilterEnabled(show, onClick::run);
    }

    /** The last picked photo, offered again in the grow-old camera. */
    public void showAlbumGuide(boolean show, Runnable onClick) {
        setMultiCameraEnabled(show, onClick::run);
    }

    /** The settings entry (the icon beside the strip toggle). */
    public void setSettingsVisible(boolean visible) {
        // GONE also removes the icon's layout space.
        shutterIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Rotation is in degrees and applies only to these two icons.
     */
    public void setOrientation(int orientation) {
        filterToggleIcon.setRotation(orientation);
        secondaryIcon.setRotation(orientation);
    }

    /** Closes the strip without animation. */
    public void resetState() {
        // No animator is touched, so the strip's translation and alpha stay as they were, and the
        // next showFilterList times its slide from there.
        filterPanelVisible = false;
        filterList.setVisibility(GONE);
    }

}
