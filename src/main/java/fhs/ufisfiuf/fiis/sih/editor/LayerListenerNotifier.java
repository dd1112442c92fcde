/*
 * Static notify helpers, one per layer event, each taking a LayerOperationListener and usually the
 * affected layer. Every body is empty, so none of them calls the listener. Code that needs a
 * listener to hear an event has to call the LayerOperationListener method directly. The helper
 * names do not all match the listener's method names; for example notifyLayerAdded sits beside
 * onLayerAddedTo.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;

public final class LayerListenerNotifier {

    public static void notifyEditStart(LayerOperationListener layerOperationListener) {
    }

    public static void notifyLayerAdded(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerDeleted(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerDeselected(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerDuplicated(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerEdited(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerLocked(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    /**
     * Takes the mode together with the selected layer, the same pair that onLayerModeChanged
     * receives.
     */
    public static void notifyLayerModeChanged(LayerOperationListener layerOperationListener, int mode, ImageSource selectedLayer) {
    }

    public static void notifyLayerReplaced(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerRotated(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerRemoved(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerScaled(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    /**
     * Takes no layer, although onSelectionChanged in LayerOperationListener receives the current
     * layer, which may be null.
     */
    public static void notifySelectionChanged(LayerOperationListener layerOperationListener) {
    }

    public static void notifyLayerSelected(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }

    public static void notifyLayerTouched(LayerOperationListener layerOperationListener, ImageSource sticker) {
    }
}
