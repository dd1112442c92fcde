/*
 * A single-button screen that opens the system's app-details settings page for this package, where
 * permissions are changed.
 */
package quasanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.shuizhuxjandroid.cameraaccts.R;

/** Authorization settings: the app's permissions are granted or withdrawn in the system's page for it. */
public final class AuthorizationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button open = new Button(this);
        open.setText(R.string.settings_open_permissions);
        // The package URI built from getPackageName points to this app's own page rather than the
        // general app list.
        open.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null))));
        setContentView(open);
    }
}
