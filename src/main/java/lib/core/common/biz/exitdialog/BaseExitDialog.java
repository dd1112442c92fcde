package lib.core.common.biz.exitdialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog shown when the user leaves: its content is the subclass's layout. Backing out of it
 * (cancelling) means leaving anyway, and tells the listener's onExit; a dismiss tells onClose.
 */
public abstract class BaseExitDialog extends DialogFragment {

    public interface Listener {
        void onExit();

        void onClose();

        /** The defaults of Listener's methods, for implementations that keep them. */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void onClose(Listener listener) {
            }
        }
    }

    private Listener exitListener;

    @LayoutRes
    public abstract int getLayoutRes();

    public void setExitListener(Listener listener) {
        this.exitListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (exitListener != null) exitListener.onExit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (exitListener != null) exitListener.onClose();
    }
}
