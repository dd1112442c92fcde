/*
 * Reports error code 1006 with two byte counts, available and required, kept in public final
 * fields that the getters return.
 */
package com.ss.android.socialbase.downloader.exception;

import protect.strings.decode.util.Strings;

public class DownloadOutOfSpaceException extends BaseException {

    public final long avaliableSpaceBytes;
    public final long requiredSpaceBytes;

    public DownloadOutOfSpaceException(long avaliableSpaceBytes, long requiredSpaceBytes) {
        // The format string gets the required count first and the available count second, the
        // reverse of the constructor's parameter order.
        super(1006,
                String.format(Strings.getString(""), String.valueOf(requiredSpaceBytes), String.valueOf(avaliableSpaceBytes)));
        this.avaliableSpaceBytes = avaliableSpaceBytes;
        this.requiredSpaceBytes = requiredSpaceBytes;
    }

    public long getAvaliableSpaceBytes() {
        return avaliableSpaceBytes;
    }

    public long getRequiredSpaceBytes() {
        return requiredSpaceBytes;
    }
}
