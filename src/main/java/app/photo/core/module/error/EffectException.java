package app.photo.core.module.error;

/** A face-server call that failed: the server's code and its message (may be null). */
public class EffectException extends Exception {
    private final int code;
    private final String errorMessage;

    public EffectException(int code, String errorMessage) {
        super(code + ": " + errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
