package com.camera.app.feature.util;

/**
 * The custom storage folder can't be written (no granted tree, or the document call failed).
 */
public class StorageException extends Exception {
}
