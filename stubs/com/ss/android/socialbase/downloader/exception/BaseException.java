/*
 * Stand-in for the base exception of an outside downloader SDK (com.ss.android.socialbase.downloader):
 * an error code with a message.
 */
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
