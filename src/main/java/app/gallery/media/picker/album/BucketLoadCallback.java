/*
 * Reports a bucket load's outcome through argument-less success and failure hooks.
 */
package app.gallery.media.picker.album;

public interface BucketLoadCallback {
    void onSuccess();
    void onFailure();
}
