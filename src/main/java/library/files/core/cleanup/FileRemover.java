package library.files.core.cleanup;

import java.io.File;

public final class FileRemover {
    /** Deletes the file, or the folder with all it holds. */
    public static void remove(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) remove(child);
        }
        file.delete();
    }
}
