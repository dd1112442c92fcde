/*
 * Declares one callback that receives a list of loaded items of any type.
 */
package app.ui.core.home.events;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List<? extends Object> list);
}
