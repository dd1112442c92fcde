/* Stand-in for the rewarded-ad SDK's error value (lib.ads.core, not rebuilt): a code and a message. */
package lib.ads.core.load.error;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
