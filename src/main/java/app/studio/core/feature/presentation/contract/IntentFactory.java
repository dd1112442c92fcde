/*
 * Callback contract built on OperationCallback that produces an Android Intent from three strings,
 * a boolean and a SessionListener; flags arrive separately through setFlags.
 */
package app.studio.core.feature.presentation.contract;

import android.content.Intent;
import app.ui.callback.OperationCallback;
import app.studio.base.camera.feature.cutout.template.SessionListener;

public interface IntentFactory extends OperationCallback {

    void setFlags(int flags);

    Intent createIntent(String path, String extra, String label, boolean enabled, SessionListener session);

}
