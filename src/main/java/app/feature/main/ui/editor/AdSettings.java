package app.feature.main.ui.editor;

/** The editor's default AdSettings, handed to it through EditorConfig; the editor page is not in the build. */
public final class AdSettings {
}
