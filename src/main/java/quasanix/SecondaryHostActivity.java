/*
 * Passes a new SecondaryModule to the AlbumHost constructor and adds nothing else.
 */
package quasanix;

import modules.extra.core.entry.SecondaryModule;

import app.camera.core.feature.host.ModuleHostActivity;

public final class SecondaryHostActivity extends AlbumHost {
  public SecondaryHostActivity() {
    super(new SecondaryModule());
  }
}
