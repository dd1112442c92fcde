package app.core.common.util.storage.local.files;

import java.io.File;

public final class FileOps {
    public static final FileOps INSTANCE = new FileOps();

    private FileOps() {
    }

    /** Deletes the file at path, if there is one. */
    public boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
