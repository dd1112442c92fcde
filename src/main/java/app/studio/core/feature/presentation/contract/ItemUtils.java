/*
 * Static holder; setRepeatMode receives a Player and an int mode, and its body is empty.
 */
package app.studio.core.feature.presentation.contract;

public final class ItemUtils {

    public static void setRepeatMode(Player player, int mode) {
    }

}
