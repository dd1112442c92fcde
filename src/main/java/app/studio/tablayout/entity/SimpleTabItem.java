package app.studio.tablayout.entity;

import app.studio.tablayout.listener.TabItem;

/** A tab: its id, title and its selected / unselected icons (0 for none). */
public class SimpleTabItem implements TabItem {
    public final int id;
    public final String title;
    public final int selectedIcon;
    public final int unselectedIcon;

    public SimpleTabItem(int id, String title, int selectedIcon, int unselectedIcon) {
        this.id = id;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
