/*
 * Reads the device's images from MediaStore and groups them into albums for the picker. load
 * clears and refills the shared album and image lists, puts an all-images album first and then one
 * album per bucket, and hands the caller an AlbumData showing every image. loadFolder filters the
 * loaded images by bucket into the selection list and copies them into the AlbumData it is given.
 * It only sees what the last load read.
 */
package app.album.core.picker.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.album.core.picker.contract.AlbumBinder;
import app.album.core.picker.contract.AlbumListView;
import app.album.core.picker.model.Album;
import app.album.core.picker.model.AlbumData;
import app.album.core.picker.model.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images as MediaStore lists them, newest first, grouped in albums by bucket; the
 * first album (ALL_BUCKET_ID) holds every image.
 */
public final class MediaStoreAlbums implements AlbumListView {
    /**
     * Bucket id of the all-images album; loadFolder takes it to mean every image.
     */
    public static final long ALL_BUCKET_ID = 0L;
    /**
     * Order matters: load reads these columns by index 0 to 3.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private final Context context;
    private final List<Album> albums = new ArrayList<>();
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final List<MediaItem> selectedItems = new ArrayList<>();

    public MediaStoreAlbums(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    /** The images of the album chosen last (all of them until one is chosen). */
    @Override
    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /** Reads MediaStore (call it off the UI thread) and binds the albums and every image. */
    @Override
    public void load(String title, AlbumBinder binder) {
        // Cleared first so that a repeated load doesn't add to the last one.
        albums.clear();
        mediaItems.clear();
        // Insertion order keeps the buckets in the order of their newest image, since rows come
        // newest first.
        Map<Long, List<MediaItem>> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor yields no images: only the all-images album, with a null cover and a
            // count of zero.
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3));
                // Rows without a file path are left out of every album and every count.
                if (item.path == null) continue;
                mediaItems.add(item);
                List<MediaItem> bucket = buckets.get(item.bucketId);
                if (bucket == null) buckets.put(item.bucketId, bucket = new ArrayList<>());
                bucket.add(item);
            }
        }
        // Example: images A (bucket 5), B (bucket 7), C (bucket 5), newest first, give All (3,
        // cover A), bucket 5 (2, cover A), bucket 7 (1, cover B).
        albums.add(new Album(ALL_BUCKET_ID, title, mediaItems.isEmpty() ? null : mediaItems.get(0).path, mediaItems.size()));
        for (List<MediaItem> bucket : buckets.values()) {
            MediaItem first = bucket.get(0);
            albums.add(new Album(first.bucketId, first.bucketName, first.path, bucket.size()));
        }
        AlbumData data = new AlbumData();
        data.albums.addAll(albums);
        loadFolder(data, ALL_BUCKET_ID);
        binder.bind(data);
    }

    /** Shows the album of that name. */
    @Override
    public void select(String album) {
        for (Album a : albums) {
            if (a.getBucketName() != null && a.getBucketName().equals(album)) {
                loadFolder(new AlbumData(), a.getBucketId());
                return;
            }
        }
    }

    @Override
    public void loadFolder(AlbumData info, long bucketId) {
        // selectedItems is shared and replaced on each call; info gets its own copy of the
        // filtered images.
        selectedItems.clear();
        for (MediaItem item : mediaItems) {
            if (bucketId == ALL_BUCKET_ID || item.bucketId == bucketId) selectedItems.add(item);
        }
        info.bucketId = bucketId;
        info.items.clear();
        info.items.addAll(selectedItems);
    }
}
