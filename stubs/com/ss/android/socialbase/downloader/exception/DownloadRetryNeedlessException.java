/* Stand-in for the outside downloader SDK's error after which a retry is of no use. */
package com.ss.android.socialbase.downloader.exception;

public class DownloadRetryNeedlessException extends BaseException {
    public DownloadRetryNeedlessException(int errorCode, String message) {
        super(errorCode, message);
    }
}
