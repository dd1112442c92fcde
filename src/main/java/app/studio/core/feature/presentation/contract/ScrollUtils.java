/*
 * Static bind and unbind helpers taking a StateListener; both bodies are empty.
 */
package app.studio.core.feature.presentation.contract;

public final class ScrollUtils {

    public static void bind(StateListener listener) {
    }

    public static void unbind(StateListener listener) {
    }
}
