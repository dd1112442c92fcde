/*
 * Five loading display states; getAll builds a new array of them, in declaration order, on each
 * call.
 */
package app.gallery.lib.album.model;

public enum LoadingState {

    NORMAL,
    BIG_LOADING,
    SMALL_LOADING,
    LOADING_COMPLETE,
    HIDE_LOADING;

    public static final LoadingState[] getAll() {
      return new LoadingState[] {NORMAL, BIG_LOADING, SMALL_LOADING, LOADING_COMPLETE, HIDE_LOADING};
   }
}
