/*
 * Gives a tab strip the title to show for one tab.
 */
package app.studio.tablayout.listener;

public interface TabItem {
    String getTabTitle();
}
