/*
 * Hosts one CutoutCutPage, attached to the layout's page container with the caller's source page.
 * It starts either from a photo path or, when a mask id is passed, from a stored cutout rebuilt
 * from the intent's ids and crop. The page drives the activity through TabListener: tab changes
 * update tabType, a selection sets the result intent, and finish, close or refresh end the screen
 * or reset painting. Lifecycle calls are forwarded so the page resumes, handles back first and is
 * detached before destruction.
 */
package app.photo.camera.core.cutout.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.core.ui.page.PageInfo;
import app.photo.camera.core.cutout.segment.CutoutCutPage;
import app.photo.camera.core.cutout.segment.CutoutResult;
import app.studio.core.feature.presentation.contract.TabListener;
import lib.common.base.ui.BaseActivity;
import lib.feature.common.ui.router.PageRouter;

/**
 * The cutout editor's host: shows the cut page on a photo (EXTRA_PATH) or on a stored cutout to
 * refine (its cache ids EXTRA_MASK and EXTRA_IMAGE), and hands back the confirmed cutout as the
 * BitmapCache ids of its parts (RESULT_OK), or RESULT_CANCELED.
 */
public class CutoutHostActivity extends BaseActivity implements TabListener {
    public static final String EXTRA_PATH = "image_path";
    public static final String EXTRA_TYPE = "cutout_type";
    /** Cache id of the uncut picture. */
    public static final String EXTRA_MASK = "cutout_mask_id";
    /** Cache id of the painted mask. */
    public static final String EXTRA_IMAGE = "cutout_image_id";
    /** Cache id of the cut-out picture. */
    public static final String EXTRA_THUMB = "cutout_thumb_id";
    public static final String EXTRA_CROP = "cutout_crop";

    public final CutoutCutPage page = new CutoutCutPage();
    /**
     * The tab the page shows; it starts from EXTRA_TYPE, which defaults to 2 when absent, and then
     * follows onTabChanged.
     */
    private int tabType;

    @Override
    public int getLayoutId() {
        return R.layout.cutout_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        page.attach((ViewGroup) findViewById(R.id.cutout_page), this,
                new PageInfo(intent.getStringExtra(PageRouter.EXTRA_FROM)));
        tabType = intent.getIntExtra(EXTRA_TYPE, 2);
        // Only the presence of EXTRA_MASK picks the refine path; EXTRA_PATH is then ignored, and
        // any missing id comes through as null.
        if (intent.hasExtra(EXTRA_MASK)) {
            CutoutResult stored = new CutoutResult();
            stored.maskPath = intent.getStringExtra(EXTRA_MASK);
            stored.imagePath = intent.getStringExtra(EXTRA_IMAGE);
            stored.thumbPath = intent.getStringExtra(EXTRA_THUMB);
            stored.cropRect = intent.getParcelableExtra(EXTRA_CROP);
            page.onSourceLoaded(stored, tabType);
        } else {
            page.loadSource(intent.getStringExtra(EXTRA_PATH), tabType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    public void onBackPressed() {
        // The page gets back first; only when it returns false does the default handling close the
        // activity.
        if (!page.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        page.detach();
        super.onDestroy();
    }

    @Override
    public void onTabChanged(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public void onItemSelected(int index, CutoutResult track, int tabType) {
        // Any index other than 0, or a null result, cancels. The result is only set here, and the
        // screen stays open until onFinished or close.
        if (index != 0 || track == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        // The ids are handed back as the page stored them; the cutout editor loads the EXTRA_THUMB
        // one through BitmapCache.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TYPE, tabType)
                .putExtra(EXTRA_MASK, track.maskPath)
                .putExtra(EXTRA_IMAGE, track.imagePath)
                .putExtra(EXTRA_THUMB, track.thumbPath)
                .putExtra(EXTRA_CROP, track.cropRect));
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void refresh() {
        // A refresh resets the page's painting rather than reloading the photo.
        page.onGraffitiReset();
    }

    @Override
    public void close() {
        finish();
    }
}
