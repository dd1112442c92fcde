/*
 * Receives layer events from the editor: touch, selection, mode change, locking, editing, update,
 * move, scale, rotation, replacement, deselection, creation, duplication, adding and removal. Most
 * methods get a layer marked non-null. onSelectionChanged and onLayerModeChanged may get null for
 * the current layer, and onEditStart and onAllRemoved get no layer.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;

public interface LayerOperationListener {

    void onLayerTouched(@NonNull ImageSource sticker);

    void onSelectionChanged(
            @Nullable ImageSource current);

    void onEditStart();

    /**
     * The mode is a plain int, and its values are defined by the editor that calls this method.
     */
    void onLayerModeChanged(int mode,
                            @Nullable ImageSource current);

    void onAllRemoved();

    void onLayerLocked(@NonNull ImageSource sticker);

    void onLayerEdited(@NonNull ImageSource sticker);

    void onLayerUpdated(@NonNull ImageSource sticker);

    void onLayerMoved(@NonNull ImageSource sticker);

    void onLayerScaled(@NonNull ImageSource sticker);

    void onLayerRotated(@NonNull ImageSource sticker);

    void onLayerReplaced(@NonNull ImageSource sticker);

    void onLayerDeselected(@NonNull ImageSource sticker);

    void onLayerEditFinished(@NonNull ImageSource sticker);

    void onLayerCreated(@NonNull ImageSource sticker);

    void onLayerAddedTo(@NonNull ImageSource stickerLayer);

    void onLayerDuplicated(@NonNull ImageSource src);

    void onLayerRemovedFrom(@NonNull ImageSource layer);

}
