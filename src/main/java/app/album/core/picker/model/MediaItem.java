package app.album.core.picker.model;

/**
 * One image of the device's MediaStore as the picker lists it.
 */
public class MediaItem {
    public final long id;
    public final String path;
    public final long bucketId;
    public final String bucketName;

    public MediaItem(long id, String path, long bucketId, String bucketName) {
        this.id = id;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public final String getPath() {
        return path;
    }

    public final long getBucketId() {
        return bucketId;
    }
}
