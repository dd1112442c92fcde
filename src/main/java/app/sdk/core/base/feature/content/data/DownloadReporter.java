package app.sdk.core.base.feature.content.data;

import android.util.Log;

/** Logs the outcome of a content request: tag, result code, HTTP code, time taken, error text. */
public final class DownloadReporter {
    public static void report(String tag, String code, Integer httpCode, long costMillis, String error) {
        Log.d("DownloadReporter", tag + " code=" + code + " http=" + httpCode + " cost=" + costMillis + " error=" + error);
    }
}
