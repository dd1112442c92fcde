/*
 * Global set of NodeProvider objects that ViewNode consults on construction; register ignores
 * null, and the HashSet drops duplicates.
 */
package app.ui.registry;

import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {
    public static Set<NodeProvider> listeners = new HashSet<>();

    public static void unregister(NodeProvider listener) {
        listeners.remove(listener);
    }

    public static void register(NodeProvider listener) {
        if (listener != null)
            listeners.add(listener);
    }

    /**
     * The live set is returned, so changes made through it change the registry.
     */
    public static Set<NodeProvider> getListeners() {
        return listeners;
    }
}
