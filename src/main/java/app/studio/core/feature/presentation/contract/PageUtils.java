/*
 * Static holder whose bind takes a PageView and has an empty body.
 */
package app.studio.core.feature.presentation.contract;

public final class PageUtils {

    public static void bind(PageView view) {
    }
}
