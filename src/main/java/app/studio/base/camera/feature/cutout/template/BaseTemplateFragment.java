/*
 * Template-picking panel for the cutout flow that binds the layout's views, passes template
 * selections to the CutoutOperation and keeps the TemplateView on the operation's current track.
 * onViewReady wires the click and reload listeners and asks the subclass to set guide visibility.
 * It then loads templates and tells the operation the panel is shown. Subclasses supply the guide
 * behaviour through refreshGuide and setGuideVisibility.
 */
package app.studio.base.camera.feature.cutout.template;

import android.view.View;

import com.shuizhuxjandroid.cameraaccts.R;

import app.studio.base.camera.feature.contract.CutoutOperation;
import app.studio.base.camera.feature.cutout.template.listener.TemplateSelectListener;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.ui.fragment.FragmentBase;
import app.ui.registry.ViewNode;

import quasanix.LoadingLayout;
import quasanix.TemplateView;

public abstract class BaseTemplateFragment extends FragmentBase<CutoutOperation> implements View.OnClickListener, TemplateSelectListener {
    public TemplateView templateView;
    public LoadingLayout exceptionLayout;
    public View backView;
    public View tabBackView;
    public View emptyView;
    public View loadingView;

    @Override
    public int getLayoutResId() {
        return R.layout.k3;
    }

    @Override
    public void setHost(ViewNode host) {
        this.host = host;
    }

    public void applyTemplate(StickerInfo template) {
        // A null view or template is ignored, so a call made before onViewReady has bound
        // templateView does nothing.
        if (templateView != null && template != null) {
            templateView.setCurrentTemplate(template);
        }
    }

    @Override
    public void onViewReady() {
        backView = view.findViewById(R.id.alh);
        tabBackView = view.findViewById(R.id.ajt);
        emptyView = view.findViewById(R.id.a5h);
        loadingView = view.findViewById(R.id.eo);
        templateView = view.findViewById(R.id.ok);
        // Registers this fragment as the view's listener, so picks made in the view come back
        // through onTemplateSelected.
        templateView.setOnTemplateHandleListener(this);
        exceptionLayout = view.findViewById(R.id.n9);
        exceptionLayout.setReloadOnclickListener(this::reloadTemplate);
        tabBackView.setOnClickListener(BaseTemplateFragment.this);
        backView.setOnClickListener(BaseTemplateFragment.this);
        setGuideVisibility(0);
        reloadTemplate();

        if (operation != null) {
            operation.onShow();
            // The play state is read from the operation only once, when the view is ready.
            templateView.setSimplePlay(operation.isPlaying());
        }
    }

    @Override
    public void onTemplateSelected(StickerInfo sticker) {
        if (null != operation) operation.setTrack(sticker);
    }

    @Override
    public int getDragHeight(View windowView) {
        // Uses 30% of the window height in whole pixels, e.g. 1920 * 30 / 100 = 576; multiplying
        // before dividing keeps the precision that dividing first would lose.
        return windowView.getHeight() * 30 / 100;
    }

    public abstract void refreshGuide();

    public void refreshTemplate() {
        if (operation != null) {
            StickerInfo sticker = operation.getTrack();
            templateView.setCurrentTemplate(sticker);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * The operation's current track is applied before loading, and exceptionLayout is attached
     * before loadTemplates so the view already has it when loading starts. The reload button of
     * exceptionLayout calls this same method.
     */
    public final void reloadTemplate() {
        refreshTemplate();
        templateView.setExceptionLayout(exceptionLayout);
        templateView.loadTemplates();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public abstract void setGuideVisibility(int visibility);
}
