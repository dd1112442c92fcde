/*
 * Inflates the camera_top_menu2 layout into this bar; init then wires the back button to finish
 * the given activity, and the switch button to log a click and ask the menu manager to switch
 * cameras.
 */
package com.abc.camera.view.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.core.main.panel.MenuManager;
import common.foundation.app.support.analytics.EventTracker;

/** The top bar of the feature cameras (grow old): back, and switch camera through the menu. */
public class CameraTopMenuLayout2 extends LinearLayout {
    /**
     * Null until setContainer is called. It is read when the switch button is clicked, so it can
     * be set before or after init.
     */
    private String container;

    public CameraTopMenuLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.camera_top_menu2, this);
    }

    public void init(MenuManager menuManager, Activity activity) {
        findViewById(R.id.cam_menu_back).setOnClickListener(v -> activity.finish());
        findViewById(R.id.cam_menu_switch).setOnClickListener(v -> {
            EventTracker.trackClick("photograph_page", "switch", container);
            menuManager.switchCamera();
        });
    }

    public void setContainer(String container) {
        this.container = container;
    }
}
