/*
 * Static holder whose bind takes a TrackView and has an empty body.
 */
package app.studio.core.feature.presentation.contract;

public final class TrackUtils {

    public static void bind(TrackView view) {
    }
}
