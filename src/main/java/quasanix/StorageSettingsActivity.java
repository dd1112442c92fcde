package quasanix;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.app.feature.util.FileUtils;
import com.shuizhuxjandroid.cameraaccts.R;

/** Where photos are saved: the camera folder or the app's own folder. */
public class StorageSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addChoice(list, R.string.storage_camera_folder, FileUtils.getCameraDir().getPath());
        addChoice(list, R.string.storage_app_folder, getExternalFilesDir(null) == null
                ? getFilesDir().getPath() : getExternalFilesDir(null).getPath());
        setContentView(list);
    }

    private void addChoice(LinearLayout list, int label, String path) {
        TextView item = new TextView(this);
        item.setText(label);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> {
            FileUtils.setStoragePath(path);
            finish();
        });
        list.addView(item);
    }
}
