/*
 * Cutout template panel that adds a step-by-step guide on top of BaseTemplateFragment.
 * GuideManager records which guide steps (1, 16, 256, 4096) have been shown. refreshGuide runs on
 * resume, when a template is applied and after a guide is dismissed. showGuideIfNeeded then picks
 * the first pending step in this order: the cutout button, then the template list, then the save
 * tip. The cutoutStarted and portraitGuideShown flags and the lock state of the current template
 * decide whether a step is skipped.
 */
package app.studio.base.camera.feature.cutout.template;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.callback.CutoutAction;
import app.common.callback.DeviceIdCallback;
import app.store.data.unlock.record.cache.UnlockCache;
import app.studio.base.account.Membership;
import app.studio.base.camera.AppContext;
import common.foundation.app.support.analytics.EventTracker;
import app.studio.base.camera.feature.cutout.guide.GuideManager;
import app.studio.base.camera.mode.AppMode;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;

public class CutoutGuideFragment extends BaseTemplateFragment {
    public StickerInfo template;
    public View guideView;
    public View tipView;
    public View tabGuideView;
    /**
     * Stays true until GuideManager reports the full combined value; after that, refreshGuide does
     * nothing.
     */
    public boolean firstRun = true;
    public boolean cutoutStarted = false;  // 用户是否点击过cutout
    public boolean emotion = false;
    /**
     * Set once the save tip (step 4096) is scheduled. From then on it stops applyTemplate from
     * calling refreshGuide and blocks secondary-stage guides.
     */
    public boolean portraitGuideShown = false;
    public DeviceIdCallback cutoutListener;

    private Context getContext() {
        // Falls back to the application context once onDestroy has cleared view, because posted
        // guide callbacks may still run.
        return view == null ? AppContext.get() : view.getContext();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        tabGuideView = view.findViewById(R.id.ep);
        tabGuideView.setVisibility(View.VISIBLE);
        guideView = view.findViewById(R.id.a3s); // cut out
        guideView.setOnClickListener(this);
        tipView = view.findViewById(R.id.aju);
        tipView.setOnClickListener(this);
        // Applies a value that setEmotion stored before the view existed.
        if (templateView != null) {
            templateView.setEmotion(emotion);
        }
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
        if (templateView != null) {
            templateView.setEmotion(emotion);
        }
    }

    @Override
    public void applyTemplate(StickerInfo template) {
        super.applyTemplate(template);
        if (!portraitGuideShown) {
            refreshGuide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same action as createCutoutListener, but without the analytics event.
            case R.id.a3s:
                if (operation != null) {
                    cutoutStarted = true;
                    operation.hide();
                }
                break;
            case R.id.aju:
                // Subclass hook, empty here, that runs before the operation saves;
                // createSaveListener keeps the same order.
                onBeforeCutout();
                if (operation != null) {
                    operation.save();
                }
                break;
            case R.id.alh:
            case R.id.ajt:
                if (operation != null) {
                    operation.close();
                }
                break;
        }
    }

    public void onBeforeCutout() {
    }

    public void setTemplate(StickerInfo template) {
        this.template = template;
    }

    @Override
    public void setGuideVisibility(int visibility) {
        if (tabGuideView == null) {
            return;
        }
        switch (visibility) {
            case 0:
                tabGuideView.setVisibility(View.VISIBLE);
                break;
            case 1:
                tabGuideView.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabGuideView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGuide();
    }

    /**
     * True when the template in use is locked: it is not free, there is no active membership and
     * its id is not in UnlockCache. The template field takes priority over the view's current
     * template. A locked template suppresses every guide step.
     */
    public final boolean shouldSkipGuide() {
        StickerInfo sticker = this.template;
        if (sticker == null) {
            sticker = templateView.getCurrentTemplate();
        }
        return sticker != null && !sticker.isFree()
                && !Membership.isActive()
                && !UnlockCache.contains(sticker.getId());
    }

    @Override
    public void refreshGuide() {
        if (firstRun) {
            int cutoutGuideType = GuideManager.getShownSteps();
            // 4369 = 1 | 16 | 256 | 4096
            if (cutoutGuideType == 4369) {
                firstRun = false;
            } else if (!GuideManager.isShowing()) {
                // Below 257, a guide is tried regardless of portraitGuideShown; from 257 up, it is
                // tried only until the save tip has been scheduled.
                if (isSecondaryStage(cutoutGuideType) && !portraitGuideShown) {
                    showGuideIfNeeded();
                } else if (!isSecondaryStage(cutoutGuideType)) {
                    showGuideIfNeeded();
                }
            }
        }
    }

    @Override
    public void refreshTemplate() {
        super.refreshTemplate();
        if (templateView != null && AppMode.isRestricted()) {
            templateView.applyRestrictedMode();
        }
    }

    public void resetCutout() {
        cutoutStarted = false;
        // Also resets guide step 16, the step that isCutoutDone checks.
        GuideManager.resetStep(16);
    }

    public final boolean isSecondaryStage(int cutoutGuideType) {
        // For example, 256 is not secondary, while 257 and 4369 are.
        return cutoutGuideType >= 257;
    }

    public DeviceIdCallback getCutoutListener() {
        // Created on first use and cached, so every guide shares one instance. It dismisses the
        // current guide and reruns refreshGuide to move to the next step, unless the view is gone.
        if (cutoutListener == null) {
            cutoutListener = it -> {
                if (view != null) {
                    GuideManager.dismiss();
                    refreshGuide();
                }
            };
        }
        return cutoutListener;
    }

    public boolean isCutoutDone() {
        // True only after the user has started a cutout and GuideManager still reports step 16 as
        // due; in that case showGuideIfNeeded shows nothing.
        return cutoutStarted && GuideManager.shouldShow(16);
    }

    public final void showGuideIfNeeded() {
        // Each blocking condition returns before dismiss, so a guide that is already open stays up
        // when nothing new would be shown.
        if (isCutoutDone() || tabGuideView.getVisibility() != View.VISIBLE
                || shouldSkipGuide() || view == null || AppMode.isRestricted()) {
            return;
        }
        GuideManager.dismiss();
        if (GuideManager.shouldShow(1)) {
            // Posted to the view's queue so the guide is shown after the current layout pass.
            guideView.post(() -> {
                int extraBottom = AppContext.get().getResources().getDimensionPixelSize(R.dimen.fk);
                GuideManager.show(getContext(), guideView, createCutoutListener(), getCutoutListener(),
                        1, extraBottom);
            });
        } else if (GuideManager.shouldShow(256)) {
            RecyclerView recyclerView = templateView.getGuideTargetView();
            // With no templates loaded there is no list item to point at. Only the cancel listener
            // is set on the template view, via post, and no guide is shown yet.
            if (templateView.getDataCount() > 0) {
                GuideManager.show(getContext(), recyclerView, null,
                        templateView.getCurrentTemplate() != null ? getCutoutListener() : null,
                        256, 0);
            } else {
                templateView.post(() -> templateView.setCancelListener(getCutoutListener()));
            }
        } else if (GuideManager.shouldShow(4096)
                && templateView.getCurrentTemplate() != null) {
            // Set before posting, so applyTemplate stops calling refreshGuide from this point on.
            portraitGuideShown = true;
            tipView.post(() -> {
                int extraBottom = AppContext.get().getResources().getDimensionPixelSize(R.dimen.fk);
                GuideManager.show(getContext(), tipView, createSaveListener(),
                        unused -> GuideManager.dismiss(), 4096, extraBottom);
            });
        }
    }

    public CutoutAction createCutoutListener() {
        return it -> {
            if (operation != null) {
                cutoutStarted = true;
                operation.hide();
            }
            EventTracker.logEvent("cutout_guide", null, null, "guide", "cutout_cut_page", "add_portrait", null, null);
        };
    }

    public CutoutAction createSaveListener() {
        return it -> {
            onBeforeCutout();
            if (operation != null) {
                operation.save();
            }
            EventTracker.logEvent("cutout_guide", null, null, "guide", "cutout_cut_page", "save", null, null);
        };
    }
}
