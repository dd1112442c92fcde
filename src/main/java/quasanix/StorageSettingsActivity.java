/*
 * Builds a two-entry list in code, with no layout file. One entry turns off the custom save folder
 * and closes the screen. The other opens the system document-tree picker and passes its result to
 * CameraFragment.keepPickedTree before closing.
 */
package quasanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.core.settings.StorageSettings;
import app.feature.main.preview.CameraFragment;
import com.shuizhuxjandroid.cameraaccts.R;

/** Where photos are saved: the camera folders, or a folder picked with the system folder picker. */
public class StorageSettingsActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult, so that only the folder picker's result is handled
     * here.
     */
    private static final int REQ_SAF_TREE = 1640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addChoice(list, R.string.storage_camera_folder, v -> {
            StorageSettings.getInstance().setCustomDirEnabled(false);
            finish();
        });
        // This screen stays open while the picker runs and closes only when the result comes back.
        addChoice(list, R.string.storage_picked_folder, v -> startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .putExtra("android.content.extra.SHOW_ADVANCED", true), REQ_SAF_TREE));
        setContentView(list);
    }

    private void addChoice(LinearLayout list, int label, View.OnClickListener action) {
        TextView item = new TextView(this);
        item.setText(label);
        // Converts 16dp of padding to pixels; at density 2.0 this gives 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(action);
        list.addView(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SAF_TREE) {
            // resultCode and data are passed on unchecked, so a cancelled pick also reaches
            // keepPickedTree, and the screen closes either way.
            CameraFragment.keepPickedTree(this, resultCode, data);
            finish();
        }
    }
}
