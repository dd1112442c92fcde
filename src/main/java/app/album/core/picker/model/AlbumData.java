package app.album.core.picker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What one load of the picker gives: the albums (the first holds every image) and the images of
 * the album being shown.
 */
public class AlbumData {
    public final List<Album> albums = new ArrayList<>();
    public final List<MediaItem> items = new ArrayList<>();
    public long bucketId;
}
