/*
 * Shows the app name centred on screen, with the package's version name on a second line when it
 * can be read.
 */
package quasanix;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuizhuxjandroid.cameraaccts.R;

/** About: the app's name and version. */
public final class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        // If the package info lookup fails, or versionName is null, only the name is shown.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(getString(R.string.app_name) + (version == null ? "" : "\n" + version));
        setContentView(text);
    }
}
