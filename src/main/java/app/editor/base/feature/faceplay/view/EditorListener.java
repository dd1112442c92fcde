package app.editor.base.feature.faceplay.view;

/** The listener an editor layout hands its operations to (set through setMListener). */
public interface EditorListener {
}
