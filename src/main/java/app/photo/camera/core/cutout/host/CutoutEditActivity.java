package app.photo.camera.core.cutout.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.base.main.AdSettings;
import app.photo.camera.core.cutout.cache.BitmapCache;
import app.studio.base.camera.feature.contract.CutoutOperation;
import app.studio.base.camera.feature.cutout.template.CutoutGuideFragment;
import app.studio.base.camera.feature.cutout.template.SessionListener;
import app.studio.base.camera.feature.cutout.template.TemplateTabFragment;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.studio.core.feature.presentation.contract.SettingsView;
import app.ui.fragment.FragmentBase;
import app.ui.registry.ViewNode;
import fhs.ufisfiuf.fiis.sih.exitdialog.GuideExitDialog;
import lib.feature.common.ui.router.PageRouter;
import quasanix.CutoutEditView;

/**
 * The cutout editor ("cutout_edit_page"), opened with a template of the template list: picks a photo
 * through {@code select_photo}, cuts it in CutoutHostActivity and adds the cutout to CutoutEditView as
 * a layer. Its panel is first the template picker (TemplateTabFragment, on the chosen template), whose
 * confirm applies the template and shows the step guide (CutoutGuideFragment: add another cutout, save,
 * back to the picker). Back on the picker asks through the exit guide (GuideExitDialog).
 */
public final class CutoutEditActivity extends AppCompatActivity implements SettingsView, CutoutOperation {
    public static final String EXTRA_TEMPLATE = "template_id";
    public static final String EXTRA_TEMPLATE_TYPE = "template_type";
    public static final String EXTRA_TEMPLATE_EXTRA = "template_extra";
    static final int REQUEST_PHOTO = 1, REQUEST_CUT = 2;

    public CutoutEditView editView;
    public final TemplateTabFragment templatePage = new TemplateTabFragment();
    public final CutoutGuideFragment guidePage = new CutoutGuideFragment();
    public FragmentBase<?> shown;
    public StickerInfo track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutout_edit);
        editView = findViewById(R.id.cutout_edit_view);
        Intent intent = getIntent();
        track = new app.camera.common.module.data.bean.template.ui.StickerInfo(intent.getStringExtra(EXTRA_TEMPLATE),
                intent.getIntExtra(EXTRA_TEMPLATE_TYPE, 0), intent.getStringExtra(EXTRA_TEMPLATE_EXTRA));
        ViewNode node = new ViewNode(R.id.cutout_edit_panel);
        node.title = getString(R.string.cutout_edit_title);
        templatePage.setHost(node);
        templatePage.setOperation(this);
        guidePage.setHost(node);
        guidePage.setOperation(this);
        show(templatePage);
        if (savedInstanceState == null) hide();
    }

    private void show(FragmentBase<?> page) {
        ViewGroup panel = findViewById(R.id.cutout_edit_panel);
        panel.removeAllViews();
        panel.addView(page.createView(getLayoutInflater()));
        shown = page;
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown.onResume();
    }

    @Override
    protected void onPause() {
        shown.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        templatePage.onDestroy();
        guidePage.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PHOTO && data.getStringExtra("image_path") != null) {
            startActivityForResult(new Intent(this, CutoutHostActivity.class)
                    .putExtra(CutoutHostActivity.EXTRA_PATH, data.getStringExtra("image_path"))
                    .putExtra(PageRouter.EXTRA_FROM, "cutout_edit_page"), REQUEST_CUT);
        } else if (requestCode == REQUEST_CUT) {
            Bitmap cutout = BitmapCache.getInstance().loadBitmap(data.getStringExtra(CutoutHostActivity.EXTRA_THUMB));
            if (cutout == null) return;
            if (editView.isPendingBackground()) editView.setTransparentBackground();
            editView.addLayer(editView.getStickerView().createBitmapLayer(cutout), 0);
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /** The guide's back returns to the picker; the picker's asks through the exit guide. */
    @Override
    public void close() {
        if (shown == guidePage) {
            show(templatePage);
            return;
        }
        GuideExitDialog dialog = GuideExitDialog.builder.build(null, null, null, null, 0);
        dialog.setCancelListener(v -> finish());
        dialog.show(getSupportFragmentManager(), "exit");
    }

    @Override
    public void confirm() {
        show(guidePage);
        guidePage.applyTemplate(track);
    }

    /** Starts another cutout: a photo, then its cut. */
    @Override
    public void hide() {
        startActivityForResult(app.camera.core.feature.router.link.DeepLinkRouter.selectPhoto(this), REQUEST_PHOTO);
    }

    /** Saves the composed layers over the background's area, as the editor shows them, then opens the saved page. */
    @Override
    public void save() {
        View surface = editView.getStickerLayout();
        if (!editView.hasEditableLayer() || surface.getWidth() == 0) return;
        editView.clearSelection();
        Bitmap whole = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(whole));
        // The whole pixels of the background's area on the surface, so that no edge is left half drawn.
        RectF frame = editView.getStickerLayout().getStickerView().frame();
        Rect area = new Rect((int) Math.ceil(frame.left), (int) Math.ceil(frame.top), (int) frame.right, (int) frame.bottom);
        area.intersect(0, 0, whole.getWidth(), whole.getHeight());
        Bitmap picture = Bitmap.createBitmap(whole, area.left, area.top, area.width(), area.height());
        AdSettings.saveAndOpen(this, picture, "cutout_edit_page");
    }

    @Override
    public StickerInfo getTrack() {
        return track;
    }

    @Override
    public void setTrack(StickerInfo track) {
        this.track = track;
    }

    @Override
    public void setSessionListener(SessionListener sessionListener) {
        track = sessionListener.template;
        templatePage.setTemplate(track);
    }

    @Override
    public void onShow() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void refresh() {
    }
}
