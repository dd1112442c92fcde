/*
 * Holds one lazily built video proxy cache server, configured to keep at most 50 files in a "v_c"
 * folder under the app cache directory. Each cached file is named by the path part of its URL.
 * getServer builds the server on first use and reuses the static instance afterwards; the nested
 * generator does its naming through the singleton's uriToPath.
 */
package app.video.player.cache.proxy;

import android.content.Context;
import android.net.Uri;

import app.videocache.proxy.ProxyCacheServer;
import app.videocache.proxy.file.FileNameGenerator;

import java.io.File;

public final class VideoCacheHolder {
    public static final VideoCacheHolder INSTANCE = new VideoCacheHolder();

    public static ProxyCacheServer server;

    public final String uriToPath(String url) {
        // A null URL and a URI without a path both yield an empty string; host and query are
        // dropped, so a URL whose path is /v/1.mp4 maps to /v/1.mp4 whatever its query.
        String path = "";
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri.getPath() != null) {
                path = uri.getPath();
            }
        }
        return path;
    }

    public final ProxyCacheServer getServer(Context context) {
        ProxyCacheServer proxy = server;
        if (proxy == null) {
            // Only the context passed on the first call is used to build the server; later
            // contexts are ignored.
            proxy = createServer(context);
            server = proxy;
        }
        return proxy;
    }

    public final ProxyCacheServer createServer(Context context) {

        ProxyCacheServer.ProxyCacheBuilder proxyCacheBuilder = new ProxyCacheServer.ProxyCacheBuilder(context);
        proxyCacheBuilder.fileNameGenerator(new VideoCacheHolder.CustomFileNameGenerator());
        proxyCacheBuilder.cacheDirectory(getVideoCacheDirectory(context));
        proxyCacheBuilder.maxCacheFilesCount(50);
        ProxyCacheServer build = proxyCacheBuilder.build();
        return build;

    }

    public final File getVideoCacheDirectory(Context context) {
        return new File(context.getCacheDir().getAbsolutePath() + File.separator + "v_c");
    }

    public static final class CustomFileNameGenerator implements FileNameGenerator  {

        @Override
        public String generate(String url) {
            return VideoCacheHolder.INSTANCE.uriToPath(url);
        }

    }
}
