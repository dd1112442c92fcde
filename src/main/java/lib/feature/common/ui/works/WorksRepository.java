package lib.feature.common.ui.works;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's saved works: the app's photos (IMG_*.jpg / .png, as the photo save names them) in
 * DCIM/Camera, newest first. getWorkPaths always returns the same list, which refresh fills anew, so
 * an adapter that holds it sees each refresh.
 */
public final class WorksRepository {
    public static final Companion Companion = new Companion();
    private static final List<String> PATHS = new ArrayList<>();

    private WorksRepository() {
    }

    public static final class Companion {
        Companion() {
        }

        public final List<String> getWorkPaths() {
            return PATHS;
        }

        public final void refresh() {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            File[] files = dir.listFiles((d, name) -> name.startsWith("IMG_")
                    && (name.endsWith(".jpg") || name.endsWith(".png")));
            PATHS.clear();
            if (files == null) return;
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) PATHS.add(file.getAbsolutePath());
        }
    }
}
