package app.main.core.feature.faceplay;

import java.util.List;

import app.main.core.feature.faceplay.tricks.select.TricksItem;

/** A page that lists the tricks of a face-play function. */
public interface PlayTypesView {
    void showPlayTypes(List<TricksItem> items);
}
