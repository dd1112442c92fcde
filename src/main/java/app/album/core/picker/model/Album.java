/*
 * Holds one album's bucket id, name, cover path and image count, and passes it through a Parcel
 * field by field.
 */
package app.album.core.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album (MediaStore bucket) of the picker: its id, name, cover image and image count.
 */
public class Album implements Parcelable {
    /**
     * Zero for the all-images album that MediaStoreAlbums builds.
     */
    public final long bucketId;
    public final String bucketName;
    /**
     * Null for an album with no images.
     */
    public final String coverPath;
    public final int count;

    public Album(long bucketId, String bucketName, String coverPath, int count) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPath = coverPath;
        this.count = count;
    }

    public final long getBucketId() {
        return bucketId;
    }

    public final String getBucketName() {
        return bucketName;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (long, String, String, int) must match the reads in createFromParcel.
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the same order as
            // writeToParcel's writes.
            return new Album(in.readLong(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
