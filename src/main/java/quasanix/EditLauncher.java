package quasanix;

import android.app.Activity;
import android.net.Uri;

import accountkit.sdk.core.api.store.AccountStore;
import app.camera.core.feature.router.link.DeepLinkRouter;
import app.feature.main.core.editor.EditorConfig;
import app.gallery.core.data.picker.PickerConfig;
import app.gallery.lib.album.model.FilterLoadCallback;
import app.gallery.lib.album.util.GalleryDataHolder;
import lib.gallery.core.album.manager.GalleryConfig;
import app.router.common.route.request.RouteRequest;

/**
 * Opens the editor pages by route request: a page that needs sign-in opens the sign-in page first
 * while nobody is signed in. Pages are the app's deep-link routes, named by the request.
 */
public final class EditLauncher {
    public static final Launcher instance = new Launcher();
    public static final Companion Companion = new Companion();
    public static final Launcher DEFAULT = instance;

    private EditLauncher() {
    }

    public static final class Companion {
        /** Opens the editor page with the config's picture source and mode; from names the caller. */
        public void launch(Activity activity, EditorConfig config) {
            Uri page = new Uri.Builder().scheme("xapplink").authority(activity.getPackageName()).appendPath("edit_page")
                    .appendQueryParameter("extra", config.source == null ? "" : config.source.name)
                    .appendQueryParameter("mode", String.valueOf(config.mode)).build();
            DeepLinkRouter.open(activity, page.toString(), config.from, "edit_page");
        }
    }

    public static class Launcher {
        public void launch(Activity activity, RouteRequest request) {
            String from = request.pageParams == null ? "" : request.pageParams.from;
            Uri.Builder page = new Uri.Builder().scheme("xapplink").authority(activity.getPackageName())
                    .appendPath(request.pageName).appendQueryParameter("request_code", String.valueOf(request.requestCode));
            if (request.pageParams != null && request.pageParams.extra != null) {
                page.appendQueryParameter("extra", request.pageParams.extra);
            }
            if (request.needLogin && AccountStore.getCurrentUser(activity) == null) {
                page = new Uri.Builder().scheme("xapplink").authority(activity.getPackageName()).appendPath("login")
                        .appendQueryParameter("next", page.build().toString());
            }
            DeepLinkRouter.open(activity, page.build().toString(), from, request.pageName);
        }

        /**
         * Opens the album picker for the camera: one photo (or the config's count), cropped to the
         * config's ratio when it asks; the pick (from the picker or the crop screen) goes to the
         * camera's openAlbum, and the request is cleared for the next caller's picker.
         */
        public void launch(Activity activity, PickerConfig config) {
            Integer width = config.crop ? config.aspectX * 250 : null;
            Integer height = config.crop ? config.aspectY * 250 : null;
            GalleryDataHolder.config = new GalleryConfig(config.multiSelect ? config.maxCount : 1, width, height, false,
                    (host, images) -> {
                        GalleryDataHolder.config = null;
                        if (activity instanceof AlbumHost && !images.isEmpty()) {
                            FilterLoadCallback image = images.get(0);
                            ((AlbumHost) activity).openAlbum(image.selectedPath != null ? image.selectedPath : image.path,
                                    "come_from_album", "", 0);
                        }
                    });
            DeepLinkRouter.open(activity, "xapplink://" + activity.getPackageName() + "/select_photo", config.source, "camera");
        }
    }
}
