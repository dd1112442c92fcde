/*
 * Static helpers over a SessionController that never consult it: getSettings always returns null,
 * canEdit always returns true, and closeSession and updateSession return without side effects.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.fragment.FragmentBase;
import app.render.engine.pipeline.edit.bean.EditRendererItem;
import app.studio.core.feature.filter.FilterSettings;

public final class SessionUtils {

    public static FilterSettings getSettings(SessionController controller) {
        // Callers receive null here and must check before use.
        return null;
    }

    public static void closeSession(SessionController controller) {
    }

    public static boolean canEdit(SessionController controller, EditRendererItem trans) {
        return true;
    }

    public static void updateSession(SessionController controller, int mode, String value,
                                     FragmentBase fragment) {
    }
}
