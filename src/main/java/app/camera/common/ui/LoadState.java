package app.camera.common.ui;

/** State of a paged list's footer. */
public enum LoadState {
    LOADING, COMPLETE, NO_DATA, NET_ERROR
}
