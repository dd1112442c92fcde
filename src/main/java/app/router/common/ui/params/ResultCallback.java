package app.router.common.ui.params;

/** Gets the result of a routed page; the default takes none. */
public class ResultCallback {
}
