/*
 * Defines an exception that extends DownloadRetryNeedlessException with error code 1013 and a
 * message from Strings.getString.
 */
package com.ss.android.socialbase.downloader.exception;

import protect.strings.decode.util.Strings;

public class DownloadOnlyWifiException extends DownloadRetryNeedlessException {

    public DownloadOnlyWifiException() {
        super(1013,
                Strings.getString(""));
    }
}
