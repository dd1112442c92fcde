package app.studio.base.camera.feature.config;

import common.ads.sdk.core.api.config.RemoteConfig;

/** Remote switches of the cutout template page. */
public final class TemplateConfig {
    private TemplateConfig() {
    }

    /** Whether the page shows the tabs (templates and the repository list); off unless the config says "1". */
    public static boolean isTabEnabled() {
        return "1".equals(RemoteConfig.getString("cutout_template_tab"));
    }
}
