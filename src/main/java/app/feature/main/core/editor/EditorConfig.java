/*
 * Holds the editor's opening settings as final fields copied from a mutable Builder. Callers set
 * what they need on the Builder and call build. Any setting never set keeps its Java default:
 * false, null or 0.
 */
package app.feature.main.core.editor;

import app.feature.main.ui.editor.AdSettings;
import app.feature.main.ui.editor.EditorSaveHandler;
import app.feature.main.ui.editor.EditorShareHandler;
import app.feature.main.ui.editor.EditorSource;

/** How the editor opens: its picture source, caller, mode and the handlers it saves and shares with. */
public final class EditorConfig {
    public final boolean fromShop;
    public final boolean autoSave;
    /**
     * Null when setSource was never called.
     */
    public final EditorSource source;
    public final String from;
    public final boolean skipPreview;
    public final EditorSaveHandler saveHandler;
    public final EditorShareHandler shareHandler;
    public final AdSettings adSettings;
    /**
     * Stays 0 unless setMode was called.
     */
    public final int mode;

    /**
     * Copies each builder field once, so later builder changes never reach an already built
     * config. One Builder can therefore build several configs, each with the values it held at
     * that moment.
     */
    EditorConfig(Builder b) {
        fromShop = b.fromShop;
        autoSave = b.autoSave;
        source = b.source;
        from = b.from;
        skipPreview = b.skipPreview;
        saveHandler = b.saveHandler;
        shareHandler = b.shareHandler;
        adSettings = b.adSettings;
        mode = b.mode;
    }

    /**
     * Fields are package-private and the setters return void, so settings are made one statement
     * at a time and cannot be chained. No setting is checked or required before build.
     */
    public static final class Builder {
        boolean fromShop;
        boolean autoSave;
        EditorSource source;
        String from;
        boolean skipPreview;
        EditorSaveHandler saveHandler;
        EditorShareHandler shareHandler;
        AdSettings adSettings;
        int mode;

        public void setFromShop(boolean fromShop) { this.fromShop = fromShop; }

        public void setAutoSave(boolean autoSave) { this.autoSave = autoSave; }

        public void setSource(EditorSource source) { this.source = source; }

        public void setFrom(String from) { this.from = from; }

        public void setSkipPreview(boolean skipPreview) { this.skipPreview = skipPreview; }

        public void setSaveHandler(EditorSaveHandler saveHandler) { this.saveHandler = saveHandler; }

        public void setShareHandler(EditorShareHandler shareHandler) { this.shareHandler = shareHandler; }

        public void setAdSettings(AdSettings adSettings) { this.adSettings = adSettings; }

        public void setMode(int mode) { this.mode = mode; }

        public EditorConfig build() { return new EditorConfig(this); }
    }
}
