package app.photo.collage.common.puzzle.model;

import android.graphics.RectF;

import java.util.List;

/** A collage layout: one area per piece, in fractions (0..1) of the collage. */
public final class PuzzleLayout {
    private final String id;
    private final List<RectF> areas;

    public PuzzleLayout(String id, List<RectF> areas) {
        this.id = id;
        this.areas = areas;
    }

    public String getId() {
        return id;
    }

    public int pieceCount() {
        return areas.size();
    }

    public RectF getArea(int index) {
        return areas.get(index);
    }
}
