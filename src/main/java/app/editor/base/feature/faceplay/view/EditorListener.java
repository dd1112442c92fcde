package app.editor.base.feature.faceplay.view;

import app.editor.base.feature.faceplay.model.FaceItem;

/** The listener an editor layout hands its operations to (set through setMListener). */
public interface EditorListener {
    void onExchangeGenderClick();

    void onBottomToolsClick();

    void onMaterialSelected(FaceItem item);
}
