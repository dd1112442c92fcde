/*
 * Adds nothing to AdSettings; a bare final subclass in this package.
 */
package quasanix;

import app.entry.screens.AdSettings;

public final class SimpleSharePage extends AdSettings {}
