/*
 * Static holder whose bind takes a ListPresenter and has an empty body.
 */
package app.studio.core.feature.presentation.contract;

public final class ViewUtils {

    public static void bind(ListPresenter presenter) {
    }
}
