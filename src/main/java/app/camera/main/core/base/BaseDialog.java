/*
 * A DialogFragment base that inflates the subclass's layout and checks isDismissible() at the
 * moment of every closing event. The dialog built in onCreateDialog swallows touches while closing
 * is not allowed, so the outside-tap cancel set in onStart cannot fire. The key listener set in
 * onStart takes over the back key and notifies the listener before and after dismissing.
 */
package app.camera.main.core.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog base: shows getLayoutId(). Back and outside taps close it only while isDismissible();
 * the back listener hears the back key and the close.
 */
public abstract class BaseDialog extends DialogFragment {
    private OnBackListener onBackListener;

    public interface OnBackListener {
        void onBackPressed();

        void onDialogClosed();

        /**
         * An empty static helper: calling it with any listener does nothing.
         */
        final class DefaultImpls {
            public static void onDialogClosed(OnBackListener listener) {
            }
        }
    }

    public abstract int getLayoutId();

    public boolean isDismissible() {
        return true;
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An outside tap asks isDismissible() when it happens.
        return new ComponentDialog(requireContext(), getTheme()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Returning false without calling super skips the dialog's outside-touch cancel,
                // so a dialog that is not dismissible stays open when tapped outside.
                return isDismissible() && super.onTouchEvent(event);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no Dialog when the fragment is not shown as a dialog, so there is nothing to
        // set up.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                // Back key down and repeats are consumed so the default back handling cannot
                // cancel the dialog; other keys return false and are handled as usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
            if (isDismissible()) {
                if (onBackListener != null) onBackListener.onBackPressed();
                // dismissAllowingStateLoss does not fail when state has already been saved.
                // onBackPressed runs before the dismiss and onDialogClosed after it.
                dismissAllowingStateLoss();
                if (onBackListener != null) onBackListener.onDialogClosed();
            }
            // A dialog that is not dismissible still consumes back key up, so pressing back does
            // nothing.
            return true;
        });
    }
}
