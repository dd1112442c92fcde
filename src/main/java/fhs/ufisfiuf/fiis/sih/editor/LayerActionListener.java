/*
 * Receives layer changes: an addition or removal with its list index, a transform with the matrix
 * applied, and clearing of all layers.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.graphics.Matrix;

import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;

public interface LayerActionListener {
    void onLayerAdded(ImageSource bitmapLayer, int index);

    void onLayerRemoved(ImageSource bitmapLayer, int index);

    void onLayerTransformed(ImageSource bitmapLayer, Matrix matrix);

    void onClear();
}
