/*
 * The two outcomes PermissionHelper.check gives for a runtime permission.
 */
package lib.permission.core;

public enum PermissionResult {
    GRANTED, DENIED
}
