package app.main.core.feature.faceplay.tricks.select.page;

import app.main.core.feature.faceplay.tricks.select.TricksItem;

/** The host of the tricks page: it hears the chosen trick and starts the transform. */
public interface FilterManager {
    void setCurrent(TricksItem item);

    void startTransform();
}
