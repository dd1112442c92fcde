/*
 * Tells a tab strip's owner which tab was tapped, whether new or again.
 */
package app.studio.tablayout.listener;

public interface TabSelectListener {
    void onSelected(int position);

    void onReselected(int position);
}
