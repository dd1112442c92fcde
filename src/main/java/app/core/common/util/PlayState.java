package app.core.common.util;

/**
 * What is playing now.
 */
public final class PlayState {
    public static final class Current {
        private static volatile String previewSource = "";

        /** The image (path or URL) of the wallpaper chosen for the preview, or "". */
        public static String getPreviewSource() {
            return previewSource;
        }

        public static void setPreviewSource(String source) {
            previewSource = source == null ? "" : source;
        }
    }
}
