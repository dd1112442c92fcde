package app.filter.common.data.model.bean;

/** A group of filters: its name (the editor opens on it) and its cover image. */
public class FilterCategory {
    private final String name;
    private final String cover;

    public FilterCategory(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
