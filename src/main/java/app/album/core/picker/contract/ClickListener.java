/*
 * Callback with a single onClick method that takes no arguments.
 */
package app.album.core.picker.contract;

public interface ClickListener {
    void onClick();
}
