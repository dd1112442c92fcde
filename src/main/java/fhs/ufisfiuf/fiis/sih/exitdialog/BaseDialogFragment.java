/*
 * DialogFragment base that inflates getLayoutId() as its content. From onStart a key listener
 * takes over the back key. When canDismiss() is true, the callback hears onBackPressed and the
 * dialog is dismissed; otherwise the callback hears onBackCancelled and the dialog stays.
 * isDismissed reports whether onDismiss has run.
 */
package fhs.ufisfiuf.fiis.sih.exitdialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog showing getLayoutId(). The back key dismisses it when canDismiss() allows, else it stays;
 * the back callback hears which of the two happened.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface Callback {
        void onBackPressed();

        void onBackCancelled();
    }

    private Callback backCallback;
    /**
     * Set in onDismiss and never reset, so it stays true once the dialog has been dismissed.
     */
    private boolean dismissed;

    @LayoutRes
    public abstract int getLayoutId();

    public boolean canDismiss() {
        return true;
    }

    public void setBackCallback(@Nullable Callback callback) {
        this.backCallback = callback;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Other keys, and the key-down of back, are not consumed and go to default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
            if (canDismiss()) {
                if (backCallback != null) backCallback.onBackPressed();
                // Allowing state loss lets the dismiss go through even after the activity's state
                // has been saved.
                dismissAllowingStateLoss();
            } else if (backCallback != null) {
                backCallback.onBackCancelled();
            }
            // Consuming the release in both branches stops the default cancel; without this, the
            // dialog would close even when canDismiss() is false.
            return true;
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set before super.onDismiss, so it is already true during the rest of the dismiss
        // handling.
        dismissed = true;
        super.onDismiss(dialog);
    }
}
