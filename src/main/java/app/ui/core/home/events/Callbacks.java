/*
 * Declares hooks an implementer receives on start, pause, stop and resume.
 */
package app.ui.core.home.events;

public interface Callbacks {
    void onStart();

    void onPause();

    void onStop();

    void onResume();
}
