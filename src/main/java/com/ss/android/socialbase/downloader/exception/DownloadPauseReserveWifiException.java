/*
 * Uses the same error code 1013 and base class as DownloadOnlyWifiException, so only the class,
 * not the code, tells them apart.
 */
package com.ss.android.socialbase.downloader.exception;

import protect.strings.decode.util.Strings;

public class DownloadPauseReserveWifiException extends DownloadRetryNeedlessException {

    public DownloadPauseReserveWifiException() {
        super(1013,
                Strings.getString(""));
    }
}
