/*
 * Shows templates in a horizontal RecyclerView whose TemplateAdapter reads the templates list
 * directly, so every change to that list is followed by refresh. loadTemplates moves the optional
 * LoadingLayout to LOADING, then to NO_NET, EMPTY_NO_TRY or DATA, and calls a one-shot
 * cancelListener once templates arrive. applyRestrictedMode filters the templates already held
 * instead of loading again.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.callback.DeviceIdCallback;
import app.studio.base.camera.feature.cutout.template.adapter.TemplateAdapter;
import app.studio.base.camera.feature.cutout.template.listener.TemplateSelectListener;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.studio.base.camera.util.TemplateRepository;
import kotlin.Unit;

/**
 * The cutout templates in a row: loads them from TemplateRepository, shows the load state in the
 * exception layout, and hands a tapped template to the listener as the current one. In restricted
 * mode only free templates are shown.
 */
public class TemplateView extends FrameLayout {
    private final RecyclerView list;
    /**
     * Shared with the TemplateAdapter, so it is cleared and refilled in place and never replaced.
     */
    private final List<StickerInfo> templates = new ArrayList<>();
    private TemplateSelectListener listener;
    private LoadingLayout exceptionLayout;
    private DeviceIdCallback cancelListener;
    private StickerInfo currentTemplate;
    private boolean restricted;
    public boolean simplePlay;
    public boolean emotion;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new TemplateAdapter(context, templates, item -> {
            // currentTemplate is set before the listener is told, so getCurrentTemplate already
            // returns the tapped template inside the callback.
            currentTemplate = (StickerInfo) item;
            if (listener != null) listener.onTemplateSelected(currentTemplate);
            return Unit.INSTANCE;
        }));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTemplateHandleListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    public void setExceptionLayout(LoadingLayout exceptionLayout) {
        this.exceptionLayout = exceptionLayout;
    }

    public void setCurrentTemplate(StickerInfo template) {
        currentTemplate = template;
    }

    public StickerInfo getCurrentTemplate() {
        return currentTemplate;
    }

    public void setSimplePlay(boolean simplePlay) {
        this.simplePlay = simplePlay;
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
    }

    public void loadTemplates() {
        if (exceptionLayout != null) exceptionLayout.setLayoutState(LoadingLayout.LayoutState.LOADING);
        TemplateRepository.INSTANCE.load((result, error) -> {
            // A null result is shown as no network, whatever the error; the list keeps its earlier
            // templates and cancelListener stays pending.
            if (result == null) {
                if (exceptionLayout != null) exceptionLayout.setLayoutState(LoadingLayout.LayoutState.NO_NET);
                return;
            }
            show(result);
            // Emptiness is judged after filtering, so a restricted view whose result holds only
            // paid templates shows EMPTY_NO_TRY.
            if (exceptionLayout != null) exceptionLayout.setLayoutState(templates.isEmpty()
                    ? LoadingLayout.LayoutState.EMPTY_NO_TRY : LoadingLayout.LayoutState.DATA);
            DeviceIdCallback waiting = cancelListener;
            // Cleared before the check, so the listener runs at most once; a load that brings no
            // templates drops it without calling it.
            cancelListener = null;
            if (waiting != null && !templates.isEmpty()) waiting.onCall(this);
        });
    }

    private void show(List<StickerInfo> result) {
        templates.clear();
        for (StickerInfo template : result) if (!restricted || template.isFree()) templates.add(template);
        refresh();
    }

    public void applyRestrictedMode() {
        restricted = true;
        // Filters a copy, because show clears templates before reading its argument. Paid
        // templates removed now are not shown again, since restricted is never reset and later
        // loads filter too.
        show(new ArrayList<>(templates));
    }

    public RecyclerView getGuideTargetView() {
        return list;
    }

    public int getDataCount() {
        return templates.size();
    }

    /** Called once the next load brings templates (the guide waits for the list). */
    public void setCancelListener(DeviceIdCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void refresh() {
        list.getAdapter().notifyDataSetChanged();
    }
}
