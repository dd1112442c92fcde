package sdk.core.net.http;

/** Thrown by a response converter when the response can't be turned into a result; code goes to onError. */
public class AdSettings extends Exception {
    private final int code;

    public AdSettings(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
