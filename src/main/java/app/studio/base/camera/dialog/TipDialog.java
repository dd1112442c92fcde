/*
 * Shows a tip dialog whose message and image may be set before or after it is created. Before
 * onCreate, the setters only store the resource ids; onCreate loads the layout, replays the stored
 * ids and wires both buttons. After that, the setters update the views directly.
 */
package app.studio.base.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

/** A tip with an image, a message and cancel / confirm buttons; either button closes it. */
public class TipDialog extends Dialog {
    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    private Listener listener;
    /**
     * Both hold resource ids, and 0 means unset, so onCreate skips a field still at 0.
     */
    private int message;
    private int image;

    public TipDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMessage(int message) {
        this.message = message;
        // Before setContentView in onCreate this finds no view, so only the stored id takes
        // effect.
        TextView view = findViewById(R.id.tip_dialog_message);
        if (view != null) view.setText(message);
    }

    public void setImage(int image) {
        this.image = image;
        ImageView view = findViewById(R.id.tip_dialog_image);
        if (view != null) view.setImageResource(image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        // Replays values set before the layout existed.
        if (message != 0) setMessage(message);
        if (image != 0) setImage(image);
        findViewById(R.id.tip_dialog_cancel).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dismiss();
            if (listener != null) listener.onCancel();
        });
        findViewById(R.id.tip_dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
    }
}
