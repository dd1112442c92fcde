package app.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of music for a music photo: its id, name, cover and download url from the music list; the
 * local audio file once fetched (path), or a raw resource id (source) for built-in music; the photo it
 * goes with (set as the music photo's id) and, once exported, the music photo file (localPath).
 */
public class MusicItem implements Parcelable {
    public String id;
    public String name;
    public String coverUrl;
    public String url;
    private String path;
    private String source;
    private boolean raw;
    private String imagePath;
    private String localPath;

    public MusicItem(String id, String name, String coverUrl, String url) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The audio to play: the raw resource id of built-in music, else the local file. */
    public String getSource() {
        return raw ? source : path;
    }

    public void setRawSource(int resId) {
        raw = true;
        source = String.valueOf(resId);
    }

    public boolean isRaw() {
        return raw;
    }

    /** The music photo is named by its photo: the id is the photo's path. */
    public void setMusicId(String musicId) {
        imagePath = musicId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(coverUrl);
        out.writeString(url);
        out.writeString(path);
        out.writeString(source);
        out.writeInt(raw ? 1 : 0);
        out.writeString(imagePath);
        out.writeString(localPath);
    }

    public static final Creator<MusicItem> CREATOR = new Creator<MusicItem>() {
        @Override
        public MusicItem createFromParcel(Parcel in) {
            MusicItem item = new MusicItem(in.readString(), in.readString(), in.readString(), in.readString());
            item.path = in.readString();
            item.source = in.readString();
            item.raw = in.readInt() == 1;
            item.imagePath = in.readString();
            item.localPath = in.readString();
            return item;
        }

        @Override
        public MusicItem[] newArray(int size) {
            return new MusicItem[size];
        }
    };
}
