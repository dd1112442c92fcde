/*
 * Lists four exit types as plain enum constants with no data.
 */
package com.camera.app.feature.util;

public enum ExitType {
    TYPE_FIRST_PAGE,
    TYPE_EXIT_CUTOUT,
    TYPE_EXIT_APP,
    TYPE_EXIT_GROW_OLD
}
