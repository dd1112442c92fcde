/*
 * Builds the saved page's feed and routes its actions. loadTemplates resets the position, sends
 * the image header plus the first catalogue page with refresh true, and reports the paging state.
 * loadMore sends further pages to append. The catalogue is rebuilt from two string-array resources
 * each time it is needed. Paging is tracked only by the count of entries already sent. Tapped
 * template ids become view navigation calls. The free watermark removal shows a rewarded ad and
 * posts an event when the reward is granted.
 */
package app.camera.core.feature.complete.presenter.impl;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.camera.app.feature.util.EventBusUtil;
import com.shuizhuxjandroid.cameraaccts.R;

import java.util.ArrayList;
import java.util.List;

import app.camera.core.feature.complete.contract.CompleteView;
import app.camera.core.feature.complete.presenter.CompletePresenter;
import app.camera.core.feature.model.template.TemplateItem;
import app.camera.main.core.dialog.RewardAdDialog;
import app.shared.core.view.stats.PageInfo;

/**
 * Feeds the saved page: the saved image, then the template catalogue (res/values/arrays_complete.xml) page by page, and
 * the page's next steps. A template id names a route: collage, camera, edit, header, or else a
 * function_play type.
 */
public class CompletePresenterImpl implements CompletePresenter {
    /**
     * Catalogue entries sent per page.
     */
    static final int PAGE_SIZE = 4;
    private CompleteView view;
    private String imagePath;
    private String originalPath;
    private PageInfo statistic;
    /**
     * Number of catalogue entries already sent. The next page starts at this index.
     */
    private int loaded;

    @Override
    public void attachView(Object view) {
        // The view must implement CompleteView. catalogue() also casts it to Context, and
        // confirmRemoveWatermark needs a FragmentActivity.
        this.view = (CompleteView) view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void setup(String imagePath, String originalPath, PageInfo statistic) {
        this.imagePath = imagePath;
        this.originalPath = originalPath;
        this.statistic = statistic;
    }

    @Override
    public void loadTemplates() {
        if (view == null) {
            return;
        }
        // Restarts paging from the beginning of the catalogue.
        loaded = 0;
        view.showProgress();
        List<TemplateItem> page = nextPage();
        List<TemplateItem> rows = new ArrayList<>();
        // The header row goes first, which is where CompleteAdapter expects it. The saved image
        // path travels in the row's title.
        rows.add(new TemplateItem(TemplateItem.TYPE_IMAGE, "image", imagePath));
        rows.addAll(page);
        view.hideProgress();
        view.showTemplates(rows, true);
        report(page);
    }

    @Override
    public void loadMore() {
        // Nothing left once every catalogue entry has been sent.
        if (view == null || loaded >= catalogue().size()) {
            return;
        }
        List<TemplateItem> page = nextPage();
        view.showTemplates(page, false);
        report(page);
    }

    private void report(List<TemplateItem> page) {
        // FALSE only when nothing was sent at all, meaning an empty catalogue. TRUE once the end
        // is reached. Otherwise null. For example, with 6 ids the first page sends 4 and gives
        // null, and loadMore sends 2, reaching 6, and gives TRUE.
        if (page.isEmpty() && loaded == 0) {
            view.onTemplatesLoaded(Boolean.FALSE, null);
        } else if (loaded >= catalogue().size()) {
            view.onTemplatesLoaded(Boolean.TRUE, null);
        } else {
            view.onTemplatesLoaded(null, null);
        }
    }

    private List<TemplateItem> nextPage() {
        List<TemplateItem> all = catalogue();
        // For example, 10 ids give pages 0–4, 4–8 and 8–10. After that, loaded is 10 and loadMore
        // returns early.
        int end = Math.min(all.size(), loaded + PAGE_SIZE);
        // Copied so the page does not depend on the list that subList views.
        List<TemplateItem> page = new ArrayList<>(all.subList(loaded, end));
        loaded = end;
        return page;
    }

    private List<TemplateItem> catalogue() {
        Context context = (Context) view;
        // The titles array must be at least as long as the ids array, or titles[i] throws.
        String[] ids = context.getResources().getStringArray(R.array.complete_template_ids);
        String[] titles = context.getResources().getStringArray(R.array.complete_template_titles);
        List<TemplateItem> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            list.add(new TemplateItem(TemplateItem.TYPE_TEMPLATE, ids[i], titles[i]));
        }
        return list;
    }

    @Override
    public void applyTemplate(String id) {
        if (view == null) {
            return;
        }
        // Four ids have their own screens. "header" opens the header picker with makeHeader set to
        // true.
        switch (id) {
            case "collage":
                view.openCollage();
                break;
            case "camera":
                view.openCamera();
                break;
            case "edit":
                view.openEditPicker();
                break;
            case "header":
                view.openHeaderPicker(true);
                break;
            default:
                // Any other id is passed through as a function type.
                view.openFunction(id);
        }
    }

    @Override
    public void onAgain() {
        if (view != null) {
            view.openCamera();
        }
    }

    @Override
    public void onDone() {
        if (view != null) {
            view.backToHome();
        }
    }

    @Override
    public void onWatermarkRemoved() {
        if (view != null) {
            view.showToastTip();
        }
    }

    /** The free way out of the watermark: a rewarded ad; its callback tells the page (code 6). */
    @Override
    public void confirmRemoveWatermark() {
        // Without a FragmentActivity there is no fragment manager to show the ad dialog, so
        // nothing happens.
        if (!(view instanceof FragmentActivity)) {
            return;
        }
        RewardAdDialog dialog = RewardAdDialog.Companion.newInstance();
        dialog.setRewardCallback(() -> {
            // When the reward is granted, an event with code 6 and the original path is posted.
            // Returning Unit satisfies the Kotlin callback type.
            EventBusUtil.post(new EventBusUtil.Event<>(6, originalPath));
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(((FragmentActivity) view).getSupportFragmentManager(), "reward");
    }
}
