/*
 * Lifecycle-style callbacks for start, stop, pause, resume and destroy, plus a selected position.
 */
package app.album.core.picker.view;

public interface AlbumLifecycleView {
    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void onResume();

    void onSelected(int position);
}
