package quasanix;

import android.app.Activity;

import java.util.Collections;

import app.page.nav.ui.info.PageInfo;

/** Shares a saved photo through the system's share sheet (app.camera.core.feature.share.ShareHelper). */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static final class Builder {
        private final String page;
        private int type;
        private int mode;
        private boolean enabled;
        private int level;
        private String title;
        private PageInfo pageInfo;
        private String path;

        private Builder(String page) {
            this.page = page;
        }

        public static Builder create(String page) {
            return new Builder(page);
        }

        public Builder setType(int type) { this.type = type; return this; }

        public Builder setMode(int mode) { this.mode = mode; return this; }

        public Builder setEnabled(boolean enabled) { this.enabled = enabled; return this; }

        public Builder setLevel(int level) { this.level = level; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setPageInfo(PageInfo pageInfo) { this.pageInfo = pageInfo; return this; }

        public Builder setPath(String path) { this.path = path; return this; }

        /** Type 1 is a photo; another type is shared as a video. */
        public void startActivity(Activity activity) {
            app.camera.core.feature.share.ShareHelper.share(activity, null, null,
                    title == null || title.isEmpty() ? null : title, Collections.singletonList(path), type != 1);
        }
    }
}
