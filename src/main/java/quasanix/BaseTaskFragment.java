/*
 * Adds nothing to TaskScreen; a bare subclass in this package.
 */
package quasanix;

import app.entry.screens.TaskScreen;

public class BaseTaskFragment extends TaskScreen {}
