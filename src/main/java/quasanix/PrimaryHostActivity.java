/*
 * Hosts a new modules.PrimaryModule by passing it to ModuleHostActivity's constructor.
 */
package quasanix;

import app.camera.core.feature.host.ModuleHostActivity;

public final class PrimaryHostActivity extends ModuleHostActivity {
  public PrimaryHostActivity() {
    super(new modules.PrimaryModule());
  }
}
