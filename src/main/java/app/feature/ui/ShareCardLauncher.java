/*
 * Builds a plain-text ACTION_SEND intent from a card's content and picture address, and opens it
 * in the system chooser titled with the card's share title.
 */
package app.feature.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/** Shares a card through the system share sheet: its title, its text and the address of its picture. */
public final class ShareCardLauncher {
    public static final ShareCardLauncher INSTANCE = new ShareCardLauncher();

    public interface Callback {
        void onShared(boolean success);
    }

    private ShareCardLauncher() {
    }

    public void share(Activity activity, ShareCardInfo info, Callback callback) {
        // With nothing to send, it reports failure without opening the chooser.
        if (TextUtils.isEmpty(info.content) && TextUtils.isEmpty(info.image)) {
            callback.onShared(false);
            return;
        }
        // Joins both with a newline, e.g. "Hi" and an image address give "Hi\n" followed by the
        // address; either one alone is sent as it is.
        String text = TextUtils.isEmpty(info.image) ? info.content
                : TextUtils.isEmpty(info.content) ? info.image : info.content + "\n" + info.image;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, info.shareTitle).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, info.shareTitle));
        // Reports success once the chooser is started, not once the user picks a target.
        callback.onShared(true);
    }
}
