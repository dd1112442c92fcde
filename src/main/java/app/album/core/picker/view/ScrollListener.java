/*
 * Callback for the start of a scroll and for each scroll state change, given as an int.
 */
package app.album.core.picker.view;

public interface ScrollListener {
    void onScrollStart();

    void onScrollStateChanged(int state);
}
