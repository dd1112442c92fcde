/*
 * Builds and shows the AlertDialogs a web view needs for JavaScript alert, confirm and prompt
 * calls and for SSL errors. Each dialog answers its JsResult or DialogCallback from its buttons
 * and also from a cancel by back press or outside tap.
 */
package browser.sdk.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import browser.sdk.core.R;

/** The dialogs of web pages: JavaScript alert, confirm and prompt, and the SSL error prompt. */
public final class DialogHelper {
    /**
     * onCancel comes from dismissing the SSL dialog and onReject from its Cancel button, so a
     * caller can tell the two apart.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();

        void onReject();
    }

    /**
     * Only an OK button is offered, and a dismissal cancels the result; the page URL as title
     * shows which site is asking.
     */
    public static void showAlert(Activity activity, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity).setTitle(url).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm())
                .setOnCancelListener(d -> result.cancel()).show();
    }

    public static void showConfirm(Activity activity, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity).setTitle(url).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> result.cancel())
                .setOnCancelListener(d -> result.cancel()).show();
    }

    public static void showPrompt(Activity activity, String url, String message, String defaultValue,
            final JsPromptResult result) {
        // Starts with the script's default value, and OK returns whatever text is in the field
        // then.
        final EditText input = new EditText(activity);
        input.setText(defaultValue);
        new AlertDialog.Builder(activity).setTitle(url).setMessage(message).setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> result.cancel())
                .setOnCancelListener(d -> result.cancel()).show();
    }

    public static void showSslErrorDialog(Activity activity, final DialogCallback callback) {
        // The dialog only reports the choice; acting on the SSL error is left to the callback.
        new AlertDialog.Builder(activity).setMessage(R.string.web_ssl_error)
                .setPositiveButton(R.string.web_ssl_continue, (d, w) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onReject())
                .setOnCancelListener(d -> callback.onCancel()).show();
    }
}
