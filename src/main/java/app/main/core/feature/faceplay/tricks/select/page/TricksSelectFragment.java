/*
 * Drives a horizontally scrolling picker of tricks items. onInit sets the layout and attaches the
 * presenter. onViewCreated then reads the "extra_type" argument, builds the tracker, wires clicks
 * and views, and starts the presenter, whose work reaches this fragment through the TricksView and
 * PlayTypesView callbacks (showTitle, showPlayTypes, showLoading, hideLoading, onItemSelected).
 * Selecting an item updates, in order, the tracker, the adapter, the host FilterManager, the
 * bifacial preview and the list scroll position. The transform button forwards to the host, and
 * back navigation records an exit only when the preview back button has not already done so.
 */
package app.main.core.feature.faceplay.tricks.select.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.widget.round.RoundContainer;

import com.airbnb.lottie.LottieAnimationView;

import app.common.base.FilterItem;
import fhs.ufisfiuf.fiis.sih.faceplay.BackPressInterceptor;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.main.core.feature.faceplay.Ids;
import app.main.core.feature.faceplay.Layouts;
import app.main.core.feature.faceplay.PlayItem;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import app.main.core.feature.faceplay.PlayTypesView;
import app.main.core.feature.faceplay.tricks.select.TricksItem;
import app.main.core.feature.faceplay.tricks.select.view.TricksView;
import app.main.core.feature.faceplay.tricks.select.ui.TricksSelectAdapter;
import app.main.core.feature.faceplay.tricks.select.tracking.TricksTracker;
import app.main.core.feature.faceplay.tricks.select.presenter.TricksPresenter;
import common.foundation.app.support.analytics.EventTracker;
import app.photo.core.common.util.DisplayHelper;
import app.main.core.ui.FilterLoadCallback;

import java.util.List;

import quasanix.BifacialImageView;
import quasanix.LottieAnimView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TricksSelectFragment extends FilterLoadCallback implements BackPressInterceptor, PlayTypesView, TricksView {
    /**
     * Pixel edge length used for both bifacial images, set in setupViews to screen width minus
     * 40dp; at 1080px wide and density 3 that is 1080 - 120 = 960. It stays 0 if no context was
     * available there.
     */
    public int bifacialSize;
    /**
     * Built in setupViews; onItemSelected and showPlayTypes throw an uninitialized-property
     * exception if they run before that.
     */
    public TricksSelectAdapter adapter;
    /**
     * Set only by the preview back button so onBackPressed skips its own exit event; nothing here
     * resets it.
     */
    public boolean exitConfirmed;
    /**
     * Falls back to an empty string when the argument is missing, so the tracker and the click
     * event never receive null.
     */
    public String extraType = "";
    /**
     * Receives the current item and transform requests; filled by setHost and cleared in
     * onDestroy, and every use is null-checked.
     */
    public FilterManager host;
    /**
     * True once the Lottie loading animation has been configured, after which showLoading only
     * replays it.
     */
    public boolean loadingShown;
    public TricksPresenter presenter;
    /**
     * Kept so onDestroy can cancel the endlessly repeating pulse.
     */
    public ScaleAnimation pulseAnimation;
    public TricksTracker tracker;
    /**
     * Last item passed to onItemSelected; it is null until the first selection, and every tracker
     * event receives it as is.
     */
    public TricksItem currentItem;

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The layout and the presenter are set here so that both exist before onViewCreated, which
        // reads presenter.
        super.onInit(savedInstanceState);
        setLayoutRes(Layouts.fragment_tricks_select);
        TricksPresenter it = new TricksPresenter();
        attachPresenter(it);
        presenter = it;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        String string = arguments == null ? null : arguments.getString("extra_type");
        extraType = string == null ? "" : string;
        TricksTracker tracker = new TricksTracker();
        tracker.setExtraType(extraType);
        this.tracker = tracker;
        // init runs before setupViews because the adapter takes its starting index from
        // getInitialIndex; start runs after setupViews so its callbacks find the adapter and views
        // in place.
        TricksPresenter tricksPresenter = presenter;
        if (tricksPresenter != null) {
            tricksPresenter.init(getArguments());
        }
        bindClicks();
        setupViews();
        TricksPresenter tricksPresenter2 = presenter;
        if (tricksPresenter2 != null) {
            tricksPresenter2.start();
        }
        // Records the page view once each time the view is created.
        EventTracker.trackPage("fun_list_page", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Undoes pauseBifacial, but only once the bifacial view reports its images as loaded.
        if (isBifacialLoaded()) {
            View root = getView();
            BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
            if (bifacialImageView != null) {
                bifacialImageView.setPaused(false);
            }
        }
    }

    public final void setupViews() {
        View root = getView();
        FrameLayout frameLayout = (FrameLayout) (root == null ? null : root.findViewById(Ids.fl_loading_container));
        if (frameLayout != null) {
            // Swallows touches so the list below the loading overlay can't be tapped
            frameLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    TricksSelectFragment.noOpClick(it);
                }
            });
        }
        root = getView();
        // Adjusts the status bar placeholder view for the status bar height.
        FilterItem.adjustForStatusBar(this, new View[]{root == null ? null : root.findViewById(Ids.statusBar)});
        Context it = getContext();
        // If there is no context, bifacialSize keeps its previous value.
        if (it != null) {
            this.bifacialSize = (int) (DisplayHelper.getScreenWidth(it) - DisplayHelper.dpToPx(it, 40.0f));
        }
        TricksPresenter tricksPresenter = this.presenter;
        // With no presenter, index 1 is used as the initially selected position.
        TricksSelectAdapter selectAdapter = new TricksSelectAdapter(tricksPresenter == null ? 1 : tricksPresenter.getInitialIndex());
        // An item tap goes into onItemSelected with the tapped index, which makes it the current
        // item.
        selectAdapter.setItemClickListener(new Function2<Integer, TricksItem, Unit>() {
            @Override
            public Unit invoke(Integer index, TricksItem bean) {
                Intrinsics.checkNotNullParameter(bean, "bean");
                TricksSelectFragment.this.onItemSelected(bean, index);
                return Unit.INSTANCE;
            }
        });
        this.adapter = selectAdapter;
        root = getView();
        RecyclerView recyclerView = (RecyclerView) (root == null ? null : root.findViewById(Ids.rvComicType));
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            // Orientation 0 is HORIZONTAL, not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
            TricksSelectAdapter tricksSelectAdapter = this.adapter;
            if (tricksSelectAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            recyclerView.setAdapter(tricksSelectAdapter);
            // Insets give the list a 20dp margin at each end and adapter spacing between items.
            // With spacing 12px and three items, the left insets are 20dp, 12px and 12px, and the
            // last item also gets a 20dp right inset.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    Intrinsics.checkNotNullParameter(outRect, "outRect");
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(parent, "parent");
                    Intrinsics.checkNotNullParameter(state, "state");
                    int position = parent.getChildAdapterPosition(view);
                    // A one-item list matches only this branch, so its single item gets the left
                    // margin but no right margin.
                    if (position == 0) {
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "view.context");
                        outRect.left = (int) DisplayHelper.dpToPx(context, 20.0f);
                        return;
                    }
                    TricksSelectAdapter tricksSelectAdapter2 = TricksSelectFragment.this.adapter;
                    if (tricksSelectAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    } else if (position == tricksSelectAdapter2.getItemCount() - 1) {
                        Context context2 = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "view.context");
                        outRect.right = (int) DisplayHelper.dpToPx(context2, 20.0f);
                        TricksSelectAdapter tricksSelectAdapter3 = TricksSelectFragment.this.adapter;
                        if (tricksSelectAdapter3 != null) {
                            outRect.left = tricksSelectAdapter3.getSpacing();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                    } else {
                        TricksSelectAdapter tricksSelectAdapter4 = TricksSelectFragment.this.adapter;
                        if (tricksSelectAdapter4 != null) {
                            outRect.left = tricksSelectAdapter4.getSpacing();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                    }
                }
            });
        }
        root = getView();
        RoundContainer roundContainer = root == null ? null : root.findViewById(Ids.roundContainer);
        if (roundContainer != null) {
            // Posted so that it runs after layout, when getHeight returns measured values and not
            // 0.
            roundContainer.post(new Runnable() {
                @Override
                public final void run() {
                    TricksSelectFragment.adjustRoundContainer(TricksSelectFragment.this);
                }
            });
        }
        root = getView();
        TextView transformation = (TextView) (root == null ? null : root.findViewById(Ids.tvTransformation));
        if (transformation != null) {
            // The transform button is GONE and the tips are INVISIBLE (keeping their space)
            // until showPlayTypes reveals them. The cover shows in their place meanwhile.
            transformation.setVisibility(View.GONE);
        }
        root = getView();
        TextView tips = (TextView) (root == null ? null : root.findViewById(Ids.tvTips));
        if (tips != null) {
            tips.setVisibility(View.INVISIBLE);
        }
        root = getView();
        View tipsCover = root == null ? null : root.findViewById(Ids.tv_tips_cover);
        if (tipsCover != null) {
            tipsCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty on purpose: as the overlay's listener it consumes clicks without doing anything.
     */
    public static final void noOpClick(View perform) {
    }

    /**
     * Fits the round container into the space left on screen, then makes it visible. With screen
     * 2400px, content 1500px, 70dp = 210px and status bar 90px, the available height is 600. A
     * container 800px tall is then set to 600 by 600, square even if it was not before.
     */
    public static final void adjustRoundContainer(TricksSelectFragment tricksSelectFragment) {
        Intrinsics.checkNotNullParameter(tricksSelectFragment, "this$0");
        View v = tricksSelectFragment.getView();
        Context context = null;
        RoundContainer roundContainer = v == null ? null : v.findViewById(Ids.roundContainer);
        if (roundContainer != null) {
            context = roundContainer.getContext();
        }
        // If the container or its context is missing, it returns before the container is made
        // visible.
        if (context == null) {
            return;
        }
        int screenHeight = DisplayHelper.getScreenHeight(context);
        v = tricksSelectFragment.getView();
        int roundHeight = (v == null ? null : v.findViewById(Ids.roundContainer)).getHeight();
        v = tricksSelectFragment.getView();
        // Space left on screen once the content area, a 70dp margin and the status bar are taken away
        int availableHeight = screenHeight - (v == null ? null : v.findViewById(Ids.viewContent)).getHeight()
                - (int) DisplayHelper.dpToPx(context, 70.0f) - FilterItem.getStatusBarHeight(tricksSelectFragment);
        if (availableHeight < roundHeight) {
            v = tricksSelectFragment.getView();
            ViewGroup.LayoutParams params = (v == null ? null
                    : v.findViewById(Ids.roundContainer)).getLayoutParams();
            params.height = availableHeight;
            params.width = availableHeight;
            v = tricksSelectFragment.getView();
            (v == null ? null : v.findViewById(Ids.roundContainer)).setLayoutParams(params);
        }
        v = tricksSelectFragment.getView();
        (v == null ? null : v.findViewById(Ids.roundContainer)).setVisibility(View.VISIBLE);
    }

    /**
     * Runs 200ms after loadBifacialImages. It unpauses only a loaded view, but calls resume in
     * every case.
     */
    public final void updateBifacialState() {
        if (isBifacialLoaded()) {
            View root = getView();
            BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
            if (bifacialImageView != null) {
                bifacialImageView.setPaused(false);
            }
        }
        View root = getView();
        BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
        if (bifacialImageView != null) {
            bifacialImageView.resume();
        }
    }

    /**
     * Requires both tvTransformation and iv_preview_back to exist; the lookups are cast and
     * dereferenced directly, so a missing view or root throws NullPointerException.
     */
    public final void bindClicks() {
        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(Ids.tvTransformation))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TricksSelectFragment.onTransformClick(TricksSelectFragment.this, it);
            }
        });
        root = getView();
        ((ImageView) (root == null ? null : root.findViewById(Ids.iv_preview_back))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TricksSelectFragment.onPreviewBackClick(TricksSelectFragment.this, it);
            }
        });
    }

    /**
     * Order is the tracker event, the analytics click keyed by the EffectTypes value for
     * extraType, then host.startTransform. The host later signals onTransformStart, which records
     * the start.
     */
    public static final void onTransformClick(TricksSelectFragment tricksSelectFragment, View it) {
        Intrinsics.checkNotNullParameter(tricksSelectFragment, "this$0");
        TricksTracker tricksTracker = tricksSelectFragment.tracker;
        if (tricksTracker != null) {
            tricksTracker.onTransformClicked(tricksSelectFragment.currentItem);
        }
        EventTracker.trackClick(EffectTypes.Companion.fromType(tricksSelectFragment.extraType));
        FilterManager filterManager = tricksSelectFragment.getTricksHost();
        if (filterManager != null) {
            filterManager.startTransform();
        }
    }

    public static final void onPreviewBackClick(TricksSelectFragment tricksSelectFragment, View it) {
        Intrinsics.checkNotNullParameter(tricksSelectFragment, "this$0");
        // Set before triggering back navigation, so onBackPressed below does not add an onExit
        // event after onPreviewBack.
        tricksSelectFragment.exitConfirmed = true;
        TricksTracker tricksTracker = tricksSelectFragment.tracker;
        if (tricksTracker != null) {
            tricksTracker.onPreviewBack(tricksSelectFragment.currentItem);
        }
        ComponentActivity activity = tricksSelectFragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Requests square images of bifacialSize on each side. A 200ms delayed check then unpauses or
     * resumes the view once loading has had time to progress.
     */
    public final void loadBifacialImages(String leftImage, String rightImage) {
        View root = getView();
        BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
        if (bifacialImageView != null) {
            int size = this.bifacialSize;
            bifacialImageView.loadImages(leftImage, rightImage, size, size);
        }
        root = getView();
        View delayedView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
        if (delayedView != null) {
            delayedView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TricksSelectFragment.refreshBifacial(TricksSelectFragment.this);
                }
            }, 200L);
        }
    }

    public static final void refreshBifacial(TricksSelectFragment tricksSelectFragment) {
        Intrinsics.checkNotNullParameter(tricksSelectFragment, "this$0");
        tricksSelectFragment.updateBifacialState();
    }

    /**
     * Returns false when there is no root view or no bifacial view.
     */
    public final boolean isBifacialLoaded() {
        View root = getView();
        BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
        return bifacialImageView == null ? false : bifacialImageView.isLoaded();
    }

    /**
     * Sets the paused flag only; the images stay loaded.
     */
    public final void pauseBifacial() {
        View root = getView();
        BifacialImageView bifacialImageView = (BifacialImageView) (root == null ? null : root.findViewById(Ids.ivBifacialView));
        if (bifacialImageView != null) {
            bifacialImageView.setPaused(true);
        }
    }

    /**
     * Order matters: currentItem and the tracker update first, so if the adapter is unset the
     * tracker has already recorded the change before the exception is thrown.
     */
    @Override
    public void onItemSelected(TricksItem bean, int index) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        currentItem = bean;
        TricksTracker tricksTracker = tracker;
        if (tricksTracker != null) {
            tricksTracker.onItemChanged(bean);
        }
        TricksSelectAdapter tricksSelectAdapter = adapter;
        if (tricksSelectAdapter != null) {
            tricksSelectAdapter.setSelectedItem(bean);
            FilterManager filterManager = host;
            if (filterManager != null) {
                // Keeps the host's current item the same as the visible selection, so a later
                // startTransform applies to it.
                filterManager.setCurrent(bean);
            }
            loadBifacialImages(bean.getLeftImage(), bean.getRightImage());
            View root = getView();
            RecyclerView recyclerView = (RecyclerView) (root == null ? null : root.findViewById(Ids.rvComicType));
            if (recyclerView != null) {
                // Brings the selected index into view; the index comes from the adapter click or
                // from the caller.
                recyclerView.scrollToPosition(index);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    @Override
    public void hideLoading() {
        View root = getView();
        FrameLayout frameLayout = (FrameLayout) (root == null ? null : root.findViewById(Ids.fl_loading_container));
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        root = getView();
        LottieAnimView lottieAnimView = (LottieAnimView) (root == null ? null : root.findViewById(Ids.full_screen_loading));
        if (lottieAnimView != null) {
            lottieAnimView.stopLoading();
        }
    }

    /**
     * The overlay becomes visible first. The first call only configures the animation, from
     * PlayManager's current item; later calls play it. A missing current item or resource id 0
     * returns early, leaving loadingShown false, so the next call tries to configure it again.
     */
    @Override
    public void showLoading() {
        View root = getView();
        FrameLayout frameLayout = (FrameLayout) (root == null ? null : root.findViewById(Ids.fl_loading_container));
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        if (this.loadingShown) {
            root = getView();
            LottieAnimView lottieAnimView = (LottieAnimView) (root == null ? null : root.findViewById(Ids.full_screen_loading));
            if (lottieAnimView != null) {
                lottieAnimView.playLoading();
            }
        } else {
            PlayManager playManager = PlayManager.INSTANCE;
            PlayItem playItem = playManager.getCurrent();
            int loadingRes = playItem == null ? 0 : playItem.getResourceId();
            if (loadingRes == 0) {
                return;
            }
            this.loadingShown = true;
            root = getView();
            LottieAnimationView lottieAnimationView = (LottieAnimView) (root == null ? null : root.findViewById(Ids.full_screen_loading));
            if (lottieAnimationView != null) {
                // Lottie resolves the animation's image assets from the "anim" assets folder.
                lottieAnimationView.setImageAssetsFolder("anim");
                lottieAnimationView.setAnimation(loadingRes);
            }
        }
    }

    @Override
    public void showPlayTypes(List<TricksItem> mCommonPlayTypeList) {
        Intrinsics.checkNotNullParameter(mCommonPlayTypeList, "mCommonPlayTypeList");
        TricksSelectAdapter tricksSelectAdapter = adapter;
        if (tricksSelectAdapter != null) {
            tricksSelectAdapter.setItems(mCommonPlayTypeList);
            View root = getView();
            View transformation = root == null ? null : root.findViewById(Ids.tvTransformation);
            // Throws if the transform button is missing, before any visibility changes.
            Intrinsics.checkNotNullExpressionValue(transformation, "tvTransformation");
            transformation.setVisibility(View.VISIBLE);
            root = getView();
            (root == null ? null : root.findViewById(Ids.tvTips)).setVisibility(View.VISIBLE);
            root = getView();
            View it = root == null ? null : root.findViewById(Ids.tv_tips_cover);
            if (it != null) {
                it.setVisibility(View.GONE);
            }
            root = getView();
            startPulse(root != null ? root.findViewById(Ids.tvTransformation) : null);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public void onTransformStart() {
        TricksTracker tricksTracker = tracker;
        if (tricksTracker != null) {
            tricksTracker.onTransformStarted(currentItem);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!exitConfirmed) {
            TricksTracker tricksTracker = tracker;
            if (tricksTracker != null) {
                tricksTracker.onExit(currentItem);
            }
        }
        return false;
    }

    /**
     * Creates a scale from 1.0 to 0.9 around the view's centre (type 1 is RELATIVE_TO_SELF, pivot
     * 0.5). It lasts 600ms with repeat mode 2 (REVERSE) and count -1 (INFINITE), so the target
     * shrinks and grows back every 1.2 seconds without end. Each call replaces pulseAnimation.
     */
    public final void startPulse(View target) {
        if (target == null) {
            return;
        }
        this.pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f);
        ScaleAnimation scaleAnimation = this.pulseAnimation;
        if (scaleAnimation != null) {
            scaleAnimation.setDuration(600L);
        }
        ScaleAnimation scaleAnimation2 = this.pulseAnimation;
        if (scaleAnimation2 != null) {
            scaleAnimation2.setRepeatMode(2);
        }
        ScaleAnimation it = this.pulseAnimation;
        if (it != null) {
            it.setRepeatCount(-1);
        }
        target.startAnimation(this.pulseAnimation);
    }

    @Override
    public void showTitle(String string, String tips) {
        Intrinsics.checkNotNullParameter(string, "string");
        Intrinsics.checkNotNullParameter(tips, "tips");
        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(Ids.tvTitle))).setText(string);
        root = getView();
        ((TextView) (root != null ? root.findViewById(Ids.tvTips) : null)).setText(tips);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.host = null;
        pauseBifacial();
        ScaleAnimation scaleAnimation = this.pulseAnimation;
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        this.pulseAnimation = null;
    }

    /**
     * Called by the owner to link the host; until then selections and transform clicks skip the
     * host.
     */
    public final void setHost(FilterManager host) {
        this.host = host;
    }

    public final FilterManager getTricksHost() {
        return host;
    }
}
