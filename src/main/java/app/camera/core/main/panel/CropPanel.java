/*
 * Inflates the camera's top bar into itself and turns taps into calls on its MenuManager, which
 * writes the setting and calls update() back so the labels follow. The click listeners use the
 * menuManager field directly, so setMenuManager has to run before the panel takes any tap; that
 * call also draws the initial state. The ratio bar works as a drop-down: the ratio button shows or
 * hides it, and a pick or dispose() hides it again.
 */
package app.camera.core.main.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.camera.app.feature.util.CameraPreferences;
import com.shuizhuxjandroid.cameraaccts.R;

import quasanix.CropRatioBar;

/** The camera's top settings bar: flash, switch camera, timer, grid, and the crop ratio bar. */
public class CropPanel extends FrameLayout {
    private MenuManager menuManager;
    private final TextView flash;
    private final TextView timer;
    private final TextView grid;
    private final TextView ratio;
    private final CropRatioBar ratioBar;
    private final View loading;
    private boolean noSetting;

    public CropPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate attaches the layout to this FrameLayout, so the findViewById calls below search
        // its own children.
        inflate(context, R.layout.camera_top_panel, this);
        flash = findViewById(R.id.cam_panel_flash);
        timer = findViewById(R.id.cam_panel_timer);
        grid = findViewById(R.id.cam_panel_grid);
        ratio = findViewById(R.id.cam_panel_ratio);
        ratioBar = findViewById(R.id.cam_panel_ratio_bar);
        loading = findViewById(R.id.cam_panel_loading);
        flash.setOnClickListener(v -> menuManager.cycleFlash());
        findViewById(R.id.cam_panel_switch).setOnClickListener(v -> menuManager.switchCamera());
        timer.setOnClickListener(v -> menuManager.cycleTimer());
        grid.setOnClickListener(v -> menuManager.toggleGrid());
        // The ratio button only toggles the bar; the actual crop choice goes through the bar's
        // listener below.
        ratio.setOnClickListener(v -> ratioBar.setVisibility(ratioBar.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // the camera frames 1:1, 4:3 and 16:9 only
        ratioBar.findViewById(R.id.k2).setVisibility(GONE);
        ratioBar.findViewById(R.id.jz).setVisibility(GONE);
        ratioBar.findViewById(R.id.k1).setVisibility(GONE);
        ratioBar.setListener(type -> {
            // The crop is stored and applied to the camera before the bar closes.
            menuManager.selectCrop(type);
            ratioBar.setVisibility(GONE);
        });
    }

    public void setMenuManager(MenuManager menuManager) {
        this.menuManager = menuManager;
        update(menuManager);
    }

    /** Shows the flash, timer and grid states. */
    public void update(MenuManager menu) {
        String[] flashNames = getResources().getStringArray(R.array.camera_flash_modes);
        // The flash mode indexes the names array and is clamped to its last entry: with three
        // names, a stored mode 3 shows the third name.
        flash.setText(flashNames[Math.min(menu.getMode(), flashNames.length - 1)]);
        // The timer label is the camera_timer string formatted with the stored capture delay.
        timer.setText(getResources().getString(R.string.camera_timer, CameraPreferences.getInstance().getCameraCaptureDelaySound()));
        grid.setSelected(menu.isGridOn());
        // When no crop setting is stored, the bar shows CropHolder.current instead.
        ratioBar.setCropType(CameraPreferences.getInstance().getCropSetting() == null
                ? app.common.core.util.holder.CropHolder.current : CameraPreferences.getInstance().getCropSetting());
    }

    public void setFlashVisible(boolean visible) {
        flash.setVisibility(visible ? VISIBLE : GONE);
    }

    /** On at 1:1: the ratio button shows selected. */
    public void setRatioEnabled(boolean enabled) {
        ratio.setSelected(enabled);
    }

    /** A no-setting host keeps the timer and grid settings away. */
    public void setNoSetting(boolean noSetting) {
        this.noSetting = noSetting;
        timer.setVisibility(noSetting ? GONE : VISIBLE);
        grid.setVisibility(noSetting ? GONE : VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public void dispose() {
        ratioBar.setVisibility(GONE);
    }

    public void setOrientation(int orientation) {
        // Rotation is in degrees, and each label turns in place about its own centre.
        flash.setRotation(orientation);
        timer.setRotation(orientation);
        grid.setRotation(orientation);
        ratio.setRotation(orientation);
    }
}
