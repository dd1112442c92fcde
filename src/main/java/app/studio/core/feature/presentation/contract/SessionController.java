/*
 * Operation-handle contract for a controller that receives a MediaSource and an integer state,
 * starts and stops, updates indexed string values and exposes FilterSettings.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.fragment.FragmentBase;
import app.render.engine.pipeline.edit.bean.EditRendererItem;
import app.render.engine.pipeline.edit.media.MediaSource;
import app.studio.core.feature.filter.FilterSettings;

public interface SessionController extends OperationHandle {

    /**
     * Answers per EditRendererItem; SessionUtils.canEdit returns true without calling this method.
     */
    boolean canEdit(EditRendererItem item);

    void updateItem(int index, String value, FragmentBase fragmentBase);

    FilterSettings getSettings();

    void setSource(MediaSource mediaSource);

    void setState(int state);

    void start();

    void stop();

    void onShow();

}
