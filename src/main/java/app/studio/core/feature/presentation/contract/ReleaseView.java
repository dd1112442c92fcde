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
     * Not in OperationHandle; implementers must provide destroy.
     */
    void destroy();

}
