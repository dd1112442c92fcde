package app.main.core.module.graffiti;

/** Hears whether the mask editor has strokes to undo and to redo. */
public interface ToolStateListener {
    void onUndoStateChanged(boolean enabled);

    void onRedoStateChanged(boolean enabled);
}
