/*
 * Adds nothing to FilterItem; a bare subclass in this package.
 */
package quasanix;

import app.entry.screens.FilterItem;

public class BaseSettingsFragment extends FilterItem {}
