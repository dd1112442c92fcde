/*
 * Collects the album picker options that the camera sets through Builder into one mutable object.
 * The builder writes into a single instance that build hands back, so calling build again returns
 * the same object, and setters called after build still change it.
 */
package app.gallery.core.data.picker;

import app.gallery.core.ui.picker.CameraCropper;
import app.gallery.core.ui.picker.DefaultErrorHandler;
import app.gallery.core.ui.picker.DefaultImageLoader;
import app.gallery.core.ui.picker.PhotoCropper;

/** What the camera asks of the album picker: how many, whether a crop (and its ratio), and for whom. */
public final class PickerConfig {
    /**
     * One image unless setMaxCount says otherwise.
     */
    public int maxCount = 1;
    public boolean multiSelect;
    public boolean crop;
    public int aspectX;
    public int aspectY;
    public boolean faceFusion;
    public String faceFusionTip;
    public String source;
    public int type;
    public boolean growOld;
    /**
     * 4 unless setSpan says otherwise.
     */
    public int span = 4;

    public static final class Builder {
        private final PickerConfig config = new PickerConfig();

        public void setMaxCount(int maxCount) {
            config.maxCount = maxCount;
        }

        public void setShowCamera(boolean show) {
        }

        public void setShowVideo(boolean show) {
        }

        public void setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
        }

        /**
         * A later setCropper or setCropRatio overrides this, and this overrides them when it is
         * called last.
         */
        public void setAspectRatio(boolean crop, int x, int y) {
            config.crop = crop;
            config.aspectX = x;
            config.aspectY = y;
        }

        public void setFaceFusion(boolean faceFusion, String tip) {
            config.faceFusion = faceFusion;
            config.faceFusionTip = tip;
        }

        public void setSource(String source) {
            config.source = source;
        }

        public void setLoader(DefaultImageLoader loader) {
        }

        public void setErrorHandler(DefaultErrorHandler handler) {
        }

        public void setType(int type) {
            config.type = type;
        }

        public void setGrowOld(boolean growOld) {
            config.growOld = growOld;
        }

        public void setSpan(int span) {
            config.span = span;
        }

        /** The camera's own shots keep their ratio: no crop. */
        public void setCropper(CameraCropper cropper) {
            // Leaves aspectX and aspectY as they were; only the crop flag changes.
            config.crop = false;
        }

        /** A photo is cropped square. */
        public void setCropRatio(PhotoCropper cropper) {
            // Same as setAspectRatio(true, 1, 1), replacing any earlier ratio.
            setAspectRatio(true, 1, 1);
        }

        public PickerConfig build() {
            return config;
        }
    }
}
