/*
 * DialogFragment base that inflates getLayoutResId() as its content. From onStart it installs a
 * key listener that reports each back-key release to the optional OnBackListener without consuming
 * it, so the dialog's default back handling still runs. onDismiss tells the listener after the
 * fragment's own dismiss handling.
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

/** A dialog showing getLayoutResId(); its back listener hears the back key and the dismiss. */
public abstract class BaseDialog extends DialogFragment {

    public interface OnBackListener {
        void onBackPressed();

        void onDismiss();

        /** The defaults of OnBackListener's methods, for implementations that keep them. */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void onDismiss(OnBackListener listener) {
            }
        }
    }

    private OnBackListener backListener;

    @LayoutRes
    public abstract int getLayoutResId();

    public void setBackListener(@Nullable OnBackListener listener) {
        this.backListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog, for example when the fragment is not shown as one, no key listener is
        // installed.
        if (getDialog() == null) return;
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Only the release counts, so one press reports once rather than on both down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
                backListener.onBackPressed();
            }
            // Returning false leaves the key to the dialog's default handling.
            return false;
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the fragment's own dismiss handling is done first.
        if (backListener != null) backListener.onDismiss();
    }
}
