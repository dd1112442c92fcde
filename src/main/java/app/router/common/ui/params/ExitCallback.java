package app.router.common.ui.params;

/** Told when a routed page is left; the default does nothing. */
public class ExitCallback {
}
