package fhs.ufisfiuf.fiis.sih.editor.view;

/** Told each time a pinch changes the selected layer's scale. */
public interface ScaleListener {
    void onScaleChanged(float scale);
}
