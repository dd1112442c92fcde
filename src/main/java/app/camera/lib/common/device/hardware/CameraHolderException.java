package app.camera.lib.common.device.hardware;

/**
 * Thrown when the camera cannot be opened, reconnected or configured.
 */
@SuppressWarnings("unused")
public class CameraHolderException extends Exception {
	/**
	 * Keeps the underlying failure as the cause.
	 */
	public CameraHolderException(Throwable throwable) {
		super(throwable);
	}
}
