/*
 * Shares one static map of FrameLayout views keyed by string id, with removal by id.
 */
package app.core.ui.widget.core;

import android.widget.FrameLayout;

import java.util.HashMap;

public class FrameLayoutCache {
    public static HashMap<String, FrameLayout> cache = new HashMap<>();

    public static void remove(String id) {
        // The field is public and non-final, so other code may have set it to null.
        if (cache != null)
            cache.remove(id);
    }
}
