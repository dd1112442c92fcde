package com.app.core.module.material.store.data;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/** The files a download leaves: its partial file (removed once done) and the file it completes. */
public final class TempFileStore {
    public static final TempFileStore instance = new TempFileStore();

    /** Removes the partial file that a download of {@code path} may have left. */
    public void delete(String path) {
        new File(FileDownloadUtils.getTempPath(path)).delete();
    }

    /** The file a download of {@code path} completes to. */
    public File getTempFile(String path) {
        return new File(path);
    }

    public boolean exists(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
