package core.download.base;

/** Why a download failed: the HTTP status (0 when no answer came) and the message. */
public class DownloadError {
    public final int code;
    public final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
