/*
 * Listener that the effect page notifies when loading starts, fails or yields a result.
 */
package app.face.core.play.faceplay.page.effect.feature;

public interface ResultCallback {
    void onLoading();
    void onError(String photoPath, int code, String msg);
    void onResult(String message);
}
