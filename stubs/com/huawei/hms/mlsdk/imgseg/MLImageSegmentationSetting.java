/* Stand-in for Huawei ML Kit's segmentation setting: keeps the analyzer type. */
package com.huawei.hms.mlsdk.imgseg;

public final class MLImageSegmentationSetting {
    public final int analyzerType;

    private MLImageSegmentationSetting(int analyzerType) {
        this.analyzerType = analyzerType;
    }

    /**
     * Unlike the SDK's Factory, this has no setExact or setScene.
     */
    public static final class Factory {
        private int analyzerType;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType);
        }
    }
}
