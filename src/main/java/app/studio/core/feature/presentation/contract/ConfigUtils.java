/*
 * Static holder whose bind takes a ConfigView and has an empty body.
 */
package app.studio.core.feature.presentation.contract;

public final class ConfigUtils {

    public static void bind(ConfigView view) {
    }
}
