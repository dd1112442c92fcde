package app.studio.base.camera.feature.contract;

import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.ui.callback.OperationHandle;

/** What the cutout template page asks of the editor that hosts it. */
public interface CutoutOperation extends OperationHandle {
    void onShow();

    boolean isPlaying();

    StickerInfo getTrack();

    void setTrack(StickerInfo track);

    /** Hides the template page to start the cutout. */
    void hide();

    void save();
}
