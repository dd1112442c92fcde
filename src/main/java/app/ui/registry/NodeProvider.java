/*
 * Supplies child ViewNodes for a node id; ViewNode treats null as "ask the next provider".
 */
package app.ui.registry;

import java.util.List;

public interface NodeProvider {
    List<ViewNode> queryNodes(int nodeId);
}
