package app.camera.core.main.panel;

import com.abc.camera.view.camera.CameraView;
import com.camera.app.feature.util.CameraPreferences;

import app.camera.lib.common.device.crop.CropType;

/**
 * The camera's settings menu: flash, camera side, timer, grid and crop ratio, kept in
 * CameraPreferences and applied to the camera view it controls.
 */
public class MenuManager {
    private final CropPanel panel;
    private CameraView controller;
    private boolean gridOn;

    public MenuManager(CropPanel panel) {
        this.panel = panel;
    }

    public void setController(CameraView controller) {
        this.controller = controller;
        controller.setMode(getMode());
    }

    public CameraView getController() {
        return controller;
    }

    /** The flash mode: 0 off, 1 on, 2 auto, 3 torch. */
    public int getMode() {
        return CameraPreferences.getInstance().getFlashMode();
    }

    /** Steps the flash off, on, auto, off. */
    public void cycleFlash() {
        int mode = (getMode() + 1) % 3;
        CameraPreferences.getInstance().setFlashMode(mode);
        if (controller != null) controller.setMode(mode);
        panel.update(this);
    }

    public void switchCamera() {
        boolean front = !CameraPreferences.getInstance().isFrontCamera();
        CameraPreferences.getInstance().setFrontCamera(front);
        if (controller != null) controller.setActiveCamera(front);
        if (front) showFilters(); else showDefault();
    }

    /** Steps the timer 0, 3, 10 seconds. */
    public void cycleTimer() {
        int delay = CameraPreferences.getInstance().getCameraCaptureDelaySound();
        CameraPreferences.getInstance().setCaptureDelaySound(delay == 0 ? 3 : delay == 3 ? 10 : 0);
        panel.update(this);
    }

    public void toggleGrid() {
        gridOn = !gridOn;
        if (controller instanceof com.bramerel.edit.free.view.CameraXView) {
            ((com.bramerel.edit.free.view.CameraXView) controller).setGridViewVisible(gridOn);
        }
        panel.update(this);
    }

    public boolean isGridOn() {
        return gridOn;
    }

    public void selectCrop(CropType type) {
        CameraPreferences.getInstance().setCropSetting(type);
        if (controller != null) {
            controller.setActiveCropType(type);
            controller.applyCrop(type);
        }
    }

    /** The front camera has no flash: its button hides. */
    public void showFilters() {
        panel.setFlashVisible(false);
    }

    public void showDefault() {
        panel.setFlashVisible(true);
    }

    /** Closes an open sub-menu (the ratio bar). */
    public void release() {
        panel.dispose();
    }
}
