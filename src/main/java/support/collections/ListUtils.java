package support.collections;

import java.util.List;

public final class ListUtils {
    private ListUtils() {}

    /** Adds all of source to target; a null source adds nothing. */
    @SuppressWarnings("unchecked")
    public static void addAll(List target, List source) {
        if (source != null) {
            target.addAll(source);
        }
    }
}
