/*
 * Checks ConfiguredWebView's settings and empty-URL handling, then ActivityWebClient's callbacks.
 * A JavaScript alert and a prompt each become an AlertDialog whose positive button completes the
 * result. An SSL error raises a dialog whose acceptance is remembered per host. The client is
 * given the activity before any callback, and the main looper is idled after each click so the
 * click's handling has run.
 */
package browser.sdk.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's web view settings and its page callbacks: JavaScript dialogs and the SSL prompt. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void webViewRunsScriptsAndSkipsEmptyUrls() {
        ConfiguredWebView view = new ConfiguredWebView(activity, null);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // An empty URL is not passed on, so the last loaded URL stays null.
        view.loadUrl("");
        assertNull(shadowOf(view).getLastLoadedUrl());
        view.loadUrl("http://localhost/shop.html");
        assertEquals("http://localhost/shop.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void alertAndPromptAreShownAndAnAcceptedCertificateIsRemembered() {
        ActivityWebClient client = new ActivityWebClient();
        client.setActivity(activity);
        final boolean[] confirmed = {false};
        // The receiver runs when the result is confirmed or cancelled; getResult is true after a
        // confirm.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(client.onJsAlert(null, "http://localhost/", "Hello", result));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // A prompt hands the page the text typed into it.
        JsPromptResult answer = new JsPromptResult(r -> { });
        assertTrue(client.onJsPrompt(null, "http://localhost/", "Name?", "Ann", answer));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("Bob");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", answer.getStringResult());

        final int[] proceeded = {0};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() { proceeded[0]++; }
        };
        // The first error on localhost shows a dialog, and accepting it calls proceed, giving a
        // count of 1. The same host at /other then proceeds at once, giving 2, with no new dialog.
        client.onReceivedSslErrorUrl(null, handler, null, "https://localhost/pay");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        client.onReceivedSslErrorUrl(null, handler, null, "https://localhost/other");
        assertEquals(2, proceeded[0]);
        assertSame(prompt, ShadowAlertDialog.getLatestDialog());

        // Hosts whose keys share a string hash code are still told apart.
        client.onReceivedSslErrorUrl(null, handler, null, "https://Aa.localhost/");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog accepted = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting Aa does not cover BB: the count stays at 3 from the Aa acceptance, and BB gets
        // a new dialog.
        client.onReceivedSslErrorUrl(null, handler, null, "https://BB.localhost/");
        assertEquals(3, proceeded[0]);
        assertNotSame(accepted, ShadowAlertDialog.getLatestDialog());
    }
}
