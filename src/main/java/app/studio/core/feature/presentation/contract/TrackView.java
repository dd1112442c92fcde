/*
 * Operation-handle contract for a StickerInfo track with get and set, a playing-state query, hide
 * and onShow.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;

public interface TrackView extends OperationHandle {

    boolean isPlaying();

    StickerInfo getTrack();

    void hide();

    void setTrack(StickerInfo track);

    void onShow();

    /**
     * Not in OperationHandle; every implementer must supply destroy.
     */
    void destroy();

}
