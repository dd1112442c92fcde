package app.feature.main.ui.editor;

/** The editor's default EditorShareHandler, handed to it through EditorConfig; the editor page is not in the build. */
public final class EditorShareHandler {
}
