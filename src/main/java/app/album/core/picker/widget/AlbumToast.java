/*
 * Builds a full-width toast with a custom one-text layout and keeps a single Toast in a static
 * field. Each make call cancels any earlier toast and creates a new one for the given context. It
 * inflates the layout with toastTopOffset as top padding, then stretches the toast with FILL
 * gravity and the screen width. The toast is returned unshown, and @CheckResult flags callers that
 * ignore the result.
 */
package app.album.core.picker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import app.album.core.picker.Ids;
import app.album.core.picker.Layouts;

import app.common.core.util.device.DisplayHelper;

public class AlbumToast {
    /**
     * Shared by all calls and replaced by every make, so the next call cancels only the most
     * recent toast. It keeps a reference to the context it was built with.
     */
    public static Toast toast;

    @CheckResult
    public static Toast make(@NonNull Context context, @NonNull String text, int duration, int toastTopOffset) {
        // Only one toast is kept; a previous one is cancelled first
        if (AlbumToast.toast == null) {
            AlbumToast.toast = new Toast(context);
        } else {
            Toast toast = AlbumToast.toast;
            if (toast != null) {
                toast.cancel();
            }
            AlbumToast.toast = null;
            AlbumToast.toast = new Toast(context);
        }
        // The string layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        View toastLayout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(Layouts.layout_toast_album_select_max, null);
        // Worked example: an offset of 120 places the text 120 px below the top of the area the
        // toast fills.
        toastLayout.setPadding(0, toastTopOffset, 0, 0);
        ((TextView) toastLayout.findViewById(Ids.toast_text)).setText(text);
        Toast toast2 = AlbumToast.toast;
        if (toast2 != null) {
            toast2.setView(toastLayout);
        }
        toast2 = AlbumToast.toast;
        if (toast2 != null) {
            toast2.setDuration(duration);
        }
        toast2 = AlbumToast.toast;
        if (toast2 != null) {
            // FILL with zero offsets spreads the toast over the window, so the text's vertical
            // position comes only from the top padding.
            toast2.setGravity(Gravity.FILL, 0, 0);
        }
        // The width is the full screen width in pixels.
        toastLayout.setLayoutParams(new ViewGroup.LayoutParams((int) DisplayHelper.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        Toast toast3 = AlbumToast.toast;
        if (toast3 != null) {
            // getView returns the toastLayout set above. The flag lets that layout extend under
            // the status bar.
            toast3.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return AlbumToast.toast;
    }
}
