/*
 * Parcelable item that reports whether it is enabled and launches itself from a FragmentActivity,
 * given type, name and path strings.
 */
package app.album.core.picker.contract;

import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

public interface AlbumItemParcelable extends Parcelable {
    boolean isEnabled();

    void launch(FragmentActivity activity, String type, String name, String path);
}
