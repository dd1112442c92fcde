/*
 * Starts the cutout editor with the template id, its type as an int and the extra. The type goes
 * through Integer.parseInt, so a null or non-numeric type throws NumberFormatException before
 * anything starts.
 */
package app.camera.common.module.material.ui;

import android.content.Context;
import android.content.Intent;

import app.photo.camera.core.cutout.host.CutoutEditActivity;

/** Opens a template of the template list: the cutout editor on it. */
public final class TemplateNavigator {
    private TemplateNavigator() {
    }

    public static void openTemplate(Context context, String id, String type, String extra) {
        context.startActivity(new Intent(context, CutoutEditActivity.class)
                .putExtra(CutoutEditActivity.EXTRA_TEMPLATE, id)
                .putExtra(CutoutEditActivity.EXTRA_TEMPLATE_TYPE, Integer.parseInt(type))
                .putExtra(CutoutEditActivity.EXTRA_TEMPLATE_EXTRA, extra));
    }
}
