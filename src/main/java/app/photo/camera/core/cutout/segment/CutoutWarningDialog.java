/*
 * Shows a non-cancelable consent dialog whose message holds two tappable policy links. Its confirm
 * button acts only while the agree checkbox is checked. Every exit reports to an optional
 * Listener: dismiss always sends onDismiss first, and close, confirm and back press then add
 * onClose, onConfirm and onCancel. Instances come from the shared Factory.
 */
package app.photo.camera.core.cutout.segment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import kotlin.jvm.internal.Intrinsics;

public final class CutoutWarningDialog extends Dialog {
    public CheckBox agreeCheckBox;
    public TextView messageText;
    public TextView confirmButton;
    public ImageView closeButton;
    public TextView hiddenText;

    /**
     * Optional: every place that calls it checks for null first.
     */
    public Listener listener;

    public CutoutWarningDialog(Context context) {
        super(context, R.style.xb);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g5);

        agreeCheckBox = findViewById(R.id.a76);
        confirmButton = findViewById(R.id.ff);
        messageText = findViewById(R.id.at4);
        closeButton = findViewById(R.id.f_);
        hiddenText = findViewById(R.id.b1a);

        // The string resource is filled with the two policy addresses and parsed as HTML.
        // LinkMovementMethod makes the resulting links respond to taps.
        String format = getContext().getResources().getString(R.string.hy);
        format = String.format(format, "https://www.vendor.example/policy/user_privacy.html",
                "https://www.vendor.example/policy/privacy.html");
        if (messageText != null) {
            messageText.setText(Html.fromHtml(format));
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        Window window = this.getWindow();
        assert window != null;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (agreeCheckBox != null) {
            // Switches the confirm button between two backgrounds to show whether confirming is
            // currently allowed.
            agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (confirmButton != null) {
                        confirmButton.setBackgroundResource(R.drawable.ns);
                    }
                } else {
                    if (confirmButton != null) {
                        confirmButton.setBackgroundResource(R.drawable.ol);
                    }
                }
            });
        }
        if (agreeCheckBox != null) {
            // Checked by default. The listener is already attached, so if this changes the state
            // it also applies the checked background.
            agreeCheckBox.setChecked(true);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                dismiss();
                Listener listener = getListener();
                if (listener != null) {
                    listener.onClose();
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> {
                // If the checkbox is unchecked or missing, the tap does nothing and the dialog
                // stays open.
                if (Boolean.TRUE.equals(agreeCheckBox == null ? null : agreeCheckBox.isChecked())) {
                    dismiss();
                    Listener listener = getListener();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }

        // This view is looked up without a null check, so the layout must contain it.
        findViewById(R.id.ago).setVisibility(View.GONE);
        if (hiddenText != null) {
            hiddenText.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base back handling does not close it. The explicit
        // dismiss closes it, giving onDismiss followed by onCancel.
        super.onBackPressed();
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Delegates to the shared Factory instance, which rejects a null context.
     */
    public static final CutoutWarningDialog create(Context context) {
        return factory.create(context);
    }

    public static final class Factory {

        public Factory() {
        }

        public final CutoutWarningDialog create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new CutoutWarningDialog(context);
        }
    }

    public static final Factory factory = new Factory();

    public final Listener getListener() {
        return this.listener;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDismiss();

        void onClose();
    }
}
