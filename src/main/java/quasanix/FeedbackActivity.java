/*
 * Builds its layout in code: a vertical column with a padded title text and a WebView below it. It
 * then loads the URL passed in the intent.
 */
package quasanix;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's web page screen: a title bar ("extra_title") over the page at "extra_url". */
public final class FeedbackActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);
        WebView web = new WebView(this);
        // With a WebViewClient set, links followed in the page open inside this WebView instead of
        // being handed to another app.
        web.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView take all the height left under the title.
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the WebView stays blank, and a missing title extra leaves the title
        // empty.
        if (url != null) web.loadUrl(url);
    }
}
