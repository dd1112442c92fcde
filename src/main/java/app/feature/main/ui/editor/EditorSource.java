package app.feature.main.ui.editor;

/** Where the editor's picture comes from: a named source, and whether several pictures may be picked. */
public final class EditorSource {
    public final String name;
    public final boolean multiple;

    /** The form with defaults: bit 2 of defaults leaves {@code multiple} false. */
    public EditorSource(String name, boolean multiple, int defaults, Object marker) {
        this.name = name;
        this.multiple = (defaults & 2) == 0 && multiple;
    }
}
