/*
 * Adds nothing to ListScreen; a bare subclass in this package.
 */
package quasanix;

import app.entry.screens.ListScreen;

public class BaseListFragment extends ListScreen {}
