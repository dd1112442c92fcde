package fhs.ufisfiuf.fiis.sih.editor.view;

/** Told each time a drag moves the selected layer. */
public interface OffsetListener {
    void onOffset(float dx, float dy);
}
