package app.photo.collage.common.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.photo.collage.common.puzzle.model.PuzzleLayout;

/**
 * The collage layouts for 1..9 photos: rows, columns and a grid (filled row by row, the last row
 * wider when the count does not fill it). The theme id picks one of them.
 */
public final class PuzzleUtils {
    private PuzzleUtils() {
    }

    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (count < 1) {
            return layouts;
        }
        layouts.add(new PuzzleLayout("rows_" + count, grid(count, 1)));
        if (count > 1) {
            layouts.add(new PuzzleLayout("columns_" + count, grid(1, count)));
        }
        int cols = (int) Math.ceil(Math.sqrt(count));
        if (cols > 1 && cols < count) {
            layouts.add(new PuzzleLayout("grid_" + count, gridFill(count, cols)));
        }
        return layouts;
    }

    /** The layout of {@code pieceSize} pieces at index {@code themeId} (the first when out of range). */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int themeId) {
        List<PuzzleLayout> layouts = getPuzzleLayouts(pieceSize);
        if (layouts.isEmpty()) {
            return null;
        }
        return layouts.get(themeId >= 0 && themeId < layouts.size() ? themeId : 0);
    }

    private static List<RectF> grid(int rows, int cols) {
        List<RectF> areas = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                areas.add(new RectF((float) c / cols, (float) r / rows, (float) (c + 1) / cols, (float) (r + 1) / rows));
            }
        }
        return areas;
    }

    private static List<RectF> gridFill(int count, int cols) {
        int rows = (count + cols - 1) / cols;
        List<RectF> areas = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            int inRow = Math.min(cols, count - r * cols);
            for (int c = 0; c < inRow; c++) {
                areas.add(new RectF((float) c / inRow, (float) r / rows, (float) (c + 1) / inRow, (float) (r + 1) / rows));
            }
        }
        return areas;
    }
}
