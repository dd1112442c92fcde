package app.feature.main.ui.editor;

/** The editor's default EditorSaveHandler, handed to it through EditorConfig; the editor page is not in the build. */
public final class EditorSaveHandler {
}
