package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;

/**
 * Show hook plus a required destroy for a track view.
 */
public interface ReleaseView extends OperationHandle {

    void onShow();

    void setTrack(StickerInfo track);

    /**
     * Redeclared without a body, so any default destroy from OperationHandle no longer applies.
     */
    @Override
    void destroy();

}
