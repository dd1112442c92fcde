package app.photo.collage.common.puzzle.model;

import android.graphics.Bitmap;

/** One photo in a collage area, with its own turn, mirror and flip. */
public final class PuzzlePiece {
    public Bitmap bitmap;
    public final int areaIndex;
    public float rotation;
    public boolean mirrored;
    public boolean flipped;

    public PuzzlePiece(Bitmap bitmap, int areaIndex) {
        this.bitmap = bitmap;
        this.areaIndex = areaIndex;
    }
}
