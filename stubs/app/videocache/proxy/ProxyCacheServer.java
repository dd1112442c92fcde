/*
 * Stand-in for AndroidVideoCache's proxy server (com.danikula:videocache, not served by a
 * registry): a small HTTP server on 127.0.0.1 that fetches a video once (http, https or file URL),
 * keeps it in the cache folder under the generator's name (at most maxCacheFilesCount files, the
 * oldest dropped first) and serves it from there; a cached video is handed out as its file URI.
 */
package app.videocache.proxy;

import android.content.Context;
import android.net.Uri;

import app.videocache.proxy.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProxyCacheServer {
    private final File cacheDirectory;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    ProxyCacheServer(ProxyCacheBuilder builder) {
        cacheDirectory = builder.cacheDirectory;
        fileNameGenerator = builder.fileNameGenerator;
        maxCacheFilesCount = builder.maxCacheFilesCount;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pool.execute(this::acceptLoop);
    }

    /** The URL a player should open for url: the cached file, else this proxy. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.isFile()) return Uri.fromFile(file).toString();
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + Uri.encode(url);
    }

    public boolean isCached(String url) {
        return cacheFile(url).isFile();
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private File cacheFile(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = in.readLine();
            // Request headers are read and ignored, Range included, so every success is a full 200
            // reply; the library's server answers a Range request with partial content.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // the headers are not needed
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length < 2 || !parts[1].startsWith("/")) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String url = Uri.decode(parts[1].substring(1));
            File file = cacheFile(url);
            try {
                // The whole video is downloaded before the first byte is sent, whereas the library
                // streams to the player while it caches.
                if (!file.isFile()) fetch(url, file);
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (type == null ? "video/mp4" : type) + "\r\nContent-Length: "
                    + file.length() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            copy(new FileInputStream(file), out);
            out.flush();
        } catch (IOException ignored) {
            // the player went away
        }
    }

    private synchronized void fetch(String url, File file) throws IOException {
        if (file.isFile()) return;
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        File part = new File(file.getPath() + ".download");
        try (OutputStream out = new FileOutputStream(part)) {
            copy(new URL(url).openStream(), out);
        }
        if (!part.renameTo(file)) throw new IOException("cannot keep " + file);
        trim();
    }

    private void trim() {
        List<File> files = new ArrayList<>();
        collect(cacheDirectory, files);
        files.sort(Comparator.comparingLong(File::lastModified));
        // Trimming counts files only and drops the oldest by lastModified: 103 kept files with a
        // limit of 100 delete the 3 oldest.
        for (int i = 0; i < files.size() - maxCacheFilesCount; i++) files.get(i).delete();
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, into);
            else if (!child.getName().endsWith(".download")) into.add(child);
        }
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        try (InputStream in = from) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) to.write(buffer, 0, n);
        }
        to.flush();
    }

    public static final class ProxyCacheBuilder {
        private final Context context;
        private File cacheDirectory;
        /**
         * The default name is the URL's hash code with no extension, so the served type falls back
         * to video/mp4; the library's default is an MD5 name that keeps the extension.
         */
        private FileNameGenerator fileNameGenerator = url -> String.valueOf(url.hashCode());
        /**
         * The library's default limit is a total size of 512 MB, not a file count.
         */
        private int maxCacheFilesCount = 100;

        public ProxyCacheBuilder(Context context) {
            this.context = context.getApplicationContext();
            this.cacheDirectory = new File(this.context.getCacheDir(), "video-cache");
        }

        public ProxyCacheBuilder fileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public ProxyCacheBuilder cacheDirectory(File directory) {
            this.cacheDirectory = directory;
            return this;
        }

        public ProxyCacheBuilder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public ProxyCacheServer build() {
            return new ProxyCacheServer(this);
        }
    }
}
