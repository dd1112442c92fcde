package app.music;

import android.app.Activity;
import android.content.Intent;

import com.music.MusicPhotoPreviewActivity;

import common.text.strings.util.Strings;

/**
 * Opens the music photo in its preview (request 2). The preview reads the music, the file and the
 * save switch under keys that the build leaves empty, so all three share one key: the music is put
 * there, and the file and the switch read as unset.
 */
public final class MusicEditor {
    private MusicEditor() {
    }

    public static void edit(Activity activity, MusicItem item, String from, boolean showSave) {
        Intent intent = new Intent(activity, MusicPhotoPreviewActivity.class).putExtra("form_source", from);
        intent.putExtra(Strings.get(""), item);
        activity.startActivityForResult(intent, 2);
    }
}
