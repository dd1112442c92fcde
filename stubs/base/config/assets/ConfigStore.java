// Stand-in for the cloud config-file SDK: it hands out the latest copy of a named config file. No
// server sends updates here, so a file is the one in the app's files/cloud_config folder, else the
// bundled asset of that name, else none.
package base.config.assets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bramerel.edit.free.CameraApp;

public final class ConfigStore {
    private ConfigStore() {
    }

    public static InputStream openConfig(String name) throws IOException {
        File file = new File(new File(CameraApp.getAppContext().getFilesDir(), "cloud_config"), name);
        if (file.isFile()) return new FileInputStream(file);
        try {
            return CameraApp.getAppContext().getAssets().open(name);
        } catch (IOException missing) {
            return null;
        }
    }
}
