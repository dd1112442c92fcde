/*
 * Stand-in for AndroidVideoCache's file naming (com.danikula:videocache, not served by a registry):
 * names the cache file of a video URL.
 */
package app.videocache.proxy.file;

public interface FileNameGenerator {
    String generate(String url);
}
