/*
 * Runs a non-cancelable saving dialog and holds back its close until the save is done and the
 * screen is in front. The caller creates and registers the receiver, shows the dialog with a
 * callback, and reports its resume state through setResumed. setSaveFinished(true) broadcasts to
 * the app's own package, the receiver marks the finish pending, and deliver closes the dialog and
 * runs the callback once the finish is pending and the screen is resumed. release drops the dialog
 * and callback, and unregisterReceiver takes the same handle that was registered.
 */
package app.photo.collage.common.ad.save;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The collage's saving dialog: the collage, the message and an ad slot (a plain placeholder; no ad
 * SDK). When the save has finished (setSaveFinished) the finish is broadcast; the receiver closes
 * the dialog and runs the save callback, at once if the screen is in front, else when it returns.
 */
public class AdSettings {
    /**
     * Sent with setPackage and, on API 33 and later, received by a receiver registered as not
     * exported, so it is addressed to this app alone.
     */
    static final String ACTION_SAVE_FINISHED = "com.shuizhuxjandroid.cameraaccts.COLLAGE_SAVE_FINISHED";

    public interface SaveCallback {
        void onSaved();
    }

    /** The registered receiver of the save-finished broadcast. */
    public static final class ReceiverHandle {
        final BroadcastReceiver receiver;

        ReceiverHandle(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }
    }

    private Context context;
    private Dialog dialog;
    private SaveCallback callback;
    /**
     * True at first, so a finish that arrives before any setResumed call is delivered at once.
     */
    private boolean resumed = true;
    /**
     * Set by the broadcast and cleared by deliver, so the callback runs at most once per finish
     * received.
     */
    private boolean pending;

    /** Readies the ad slot of the saving dialog; the placeholder needs nothing. */
    public static void preload(Context context, int slot) {
    }

    public ReceiverHandle createReceiver() {
        return new ReceiverHandle(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                pending = true;
                deliver();
            }
        });
    }

    public void registerReceiver(Context context, ReceiverHandle handle) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_SAVE_FINISHED);
        // Android 13 (API 33) and later take an export flag on registration; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(handle.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(handle.receiver, filter);
        }
    }

    public void unregisterReceiver(Context context, ReceiverHandle handle) {
        // A null handle is ignored; unregistering a receiver that was never registered makes the
        // framework throw IllegalArgumentException.
        if (handle != null) {
            context.unregisterReceiver(handle.receiver);
        }
    }

    public void showSavingDialog(Activity activity, String message, Bitmap preview, int slot, SaveCallback callback) {
        this.context = activity;
        this.callback = callback;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; the preview is capped at 12 times this and the ad slot's minimum height
        // is 4 times this, i.e. 192 dp and 64 dp.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(preview);
        image.setAdjustViewBounds(true);
        image.setMaxHeight(pad * 12);
        content.addView(image);
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        TextView adSlot = new TextView(activity);
        adSlot.setText("AD");
        adSlot.setBackgroundColor(0xFFE0E0E0);
        adSlot.setMinHeight(pad * 4);
        content.addView(adSlot);
        dialog = new Dialog(activity);
        // Back cannot close it, so it stays up until deliver or release dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
    }

    public void setSaveFinished(boolean finished) {
        if (finished && context != null) {
            // context comes from registerReceiver or showSavingDialog; before either has been
            // called, a finish is dropped rather than sent.
            context.sendBroadcast(new Intent(ACTION_SAVE_FINISHED).setPackage(context.getPackageName()));
        }
    }

    public void setResumed(boolean resumed) {
        // Delivery is checked again here, so a finish received while in the background is
        // delivered on return.
        this.resumed = resumed;
        deliver();
    }

    private void deliver() {
        // Waits while nothing is pending or the screen is paused; pending stays set, so the next
        // setResumed(true) delivers.
        if (!pending || !resumed) {
            return;
        }
        pending = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onSaved();
        }
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        // A finish arriving after release only clears pending, since no dialog or callback is
        // left.
        callback = null;
    }
}
