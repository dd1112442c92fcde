/*
 * Operation-handle contract over LayerItem entries: getPlayers returns a List of them, and
 * addPlayer, removePlayer and selectPlayer each take one, beside BackgroundElement and Settings2
 * accessors.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.editor.layer.LayerItem;
import app.studio.core.feature.element.BackgroundElement;
import app.studio.core.feature.presentation.settings.Settings2;
import java.util.List;

public interface ListPresenter extends OperationHandle {

    BackgroundElement getSession();

    List<LayerItem> getPlayers();

    void addPlayer(LayerItem player);

    /**
     * releasePlayers, clearList and notifyChanged are distinct parameterless calls with no
     * declared ordering.
     */
    void releasePlayers();

    void removePlayer(LayerItem player);

    void clearList();

    void notifyChanged();

    Settings2 getSettings();

    void onShow();

    void selectPlayer(LayerItem player);

    void clearSelection();

    void selectFirst();

    /**
     * Not in OperationHandle; implementers must provide destroy.
     */
    void destroy();

}
