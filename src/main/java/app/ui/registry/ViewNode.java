/*
 * Tree node identified by an id, holding layout values, a title and flags. Its children are looked
 * up from the registered providers when it is constructed.
 */
package app.ui.registry;

import java.util.List;
import java.util.Set;

public class ViewNode {

    public int zIndex,offsetX,offsetY,alpha;

    public int nodeId;

    /** Title the host shows for this node's page. */
    public String title;

    public boolean dirty = false;

    public boolean locked = false;

    public List<ViewNode> children;

    //viewNode的id
    public ViewNode(int nodeId) {
        this.nodeId = nodeId;
        Set<NodeProvider> nodeProviders = ListenerRegistry.getListeners();
        if (nodeProviders != null) {
            for (NodeProvider provider : nodeProviders) {
                // The first provider returning a non-null list wins; HashSet iteration order is
                // unspecified, so with several answering providers the choice is arbitrary. If
                // none answers, children stays null.
                children = provider.queryNodes(nodeId);
                if (children != null) {
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
