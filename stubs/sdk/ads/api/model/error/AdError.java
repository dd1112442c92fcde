/* Stand-in for the ad SDK's error value (not rebuilt): a code and a message. */
package sdk.ads.api.model.error;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
