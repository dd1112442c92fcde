/*
 * Callback with one method, run when a cutout failure should be acted on.
 */
package app.photo.camera.core.cutout.segment;

public interface ConfirmCallback {
    void onConfirm();
}
