/*
 * Keeps a list of pieces whose index is also their layout area index, so the n-th bitmap added
 * fills area n. Each piece's rectangle is computed afresh in getPieceRect, which both drawing and
 * tap hit tests use. handlingPosition is the shared selection: the touch handler and setSelected
 * write it, and replace, rotate, mirror and flip read it, doing nothing when no piece is selected.
 * Each setter that changes what is drawn calls invalidate, so onDraw rebuilds shaders and matrices
 * from the current fields on every frame.
 */
package lib.collage.puzzle.layout.piece.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.photo.collage.common.puzzle.model.PuzzleLayout;
import app.photo.collage.common.puzzle.model.PuzzlePiece;

/**
 * Draws a collage: the background (colour, then picture), an outer border (canvas scale, px), and
 * each piece in its layout area, inset by half the piece padding on each side, with rounded
 * corners (radian, px). A tap selects the piece under it (again: unselects); a drag from one piece
 * to another swaps their photos. Turn, mirror, flip and replace act on the selected piece.
 */
public class PuzzleView extends View {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);

        void onPieceUnselected();
    }

    /**
     * Gives each area's bounds as fractions of the inner box; while it is null nothing is drawn
     * and touches are ignored.
     */
    private PuzzleLayout puzzleLayout;
    /**
     * Piece i keeps areaIndex i, because addPiece sets it to the list size at the time of adding.
     */
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private float piecePadding;
    private float pieceRadian;
    /**
     * Width in px of the border kept free on every side of the view; the areas share what is left.
     */
    private float canvasScale;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;
    private boolean touchEnable;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private int animateDuration;
    /**
     * Index of the selected piece, or -1 for none; setPuzzleLayout resets it.
     */
    private int handlingPosition = -1;
    /**
     * Piece under the finger at ACTION_DOWN; it is read at ACTION_UP to tell a drag from a tap,
     * then reset to -1.
     */
    private int downPosition = -1;
    private OnPieceSelectedListener listener;
    /**
     * Shared by the background bitmap and every piece; each piece sets its own shader on it and
     * clears it after.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // This one 4 px stroke paint serves the area lines, the selection outline and the outer
        // border.
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(0xFF2196F3);
    }

    /** A new layout drops the pieces; they are added again for its areas. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        pieces.clear();
        handlingPosition = -1;
        invalidate();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /** Puts the bitmap in the next free area; ignored when every area has a piece. */
    public void addPiece(Bitmap bitmap) {
        // The layout's pieceCount caps the list; once it is reached, further bitmaps are dropped
        // without notice.
        if (puzzleLayout == null || pieces.size() >= puzzleLayout.pieceCount()) {
            return;
        }
        pieces.add(new PuzzlePiece(bitmap, pieces.size()));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    public void setSelected(int position) {
        // Out-of-range positions are ignored; selecting the piece that is already selected still
        // notifies the listener.
        if (position < 0 || position >= pieces.size()) {
            return;
        }
        handlingPosition = position;
        if (listener != null) {
            listener.onPieceSelected(pieces.get(position), position);
        }
        invalidate();
    }

    public int getHandlingPiecePosition() {
        return handlingPosition;
    }

    private PuzzlePiece handlingPiece() {
        return handlingPosition >= 0 && handlingPosition < pieces.size() ? pieces.get(handlingPosition) : null;
    }

    public void replace(Bitmap bitmap, String path) {
        PuzzlePiece piece = handlingPiece();
        if (piece != null) {
            piece.bitmap = bitmap;
            // The new photo starts unturned and unmirrored, since the old transform belonged to
            // the old picture.
            piece.rotation = 0f;
            piece.mirrored = false;
            piece.flipped = false;
            invalidate();
        }
    }

    public void rotate(float degrees) {
        PuzzlePiece piece = handlingPiece();
        if (piece != null) {
            // The remainder keeps the angle's size below 360 but keeps its sign: 270 + 180 gives
            // 90, while -90 stays -90.
            piece.rotation = (piece.rotation + degrees) % 360f;
            invalidate();
        }
    }

    public void mirror() {
        PuzzlePiece piece = handlingPiece();
        if (piece != null) {
            piece.mirrored = !piece.mirrored;
            invalidate();
        }
    }

    public void flip() {
        PuzzlePiece piece = handlingPiece();
        if (piece != null) {
            piece.flipped = !piece.flipped;
            invalidate();
        }
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setCanvasScale(float scale) {
        canvasScale = scale;
        invalidate();
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    public void setBackgroundNewColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getBackgroundNewColor() {
        return backgroundColor;
    }

    public void setBackgroundNewBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBackgroundNewBitmap() {
        return backgroundBitmap;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    /** The piece's rectangle in view pixels. */
    public RectF getPieceRect(int position) {
        // Needs a layout and a valid position. Example: a view 1000 wide with canvasScale 20 and
        // padding 10 gives w = 960, so area left 0.5 maps to 20 + 480 + 5 = 505.
        RectF area = puzzleLayout.getArea(pieces.get(position).areaIndex);
        float w = getWidth() - 2 * canvasScale;
        float h = getHeight() - 2 * canvasScale;
        // Each of two neighbouring pieces gives up half the padding, so together they leave a full
        // padding gap between them.
        float half = piecePadding / 2f;
        return new RectF(canvasScale + area.left * w + half, canvasScale + area.top * h + half,
                canvasScale + area.right * w - half, canvasScale + area.bottom * h - half);
    }

    /** The index of the piece under (x, y), or -1. */
    public int findPieceAt(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            // The first piece in list order whose rect holds the point wins; points in the padding
            // gaps or in the border give -1.
            if (getPieceRect(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Swaps the photos of two pieces. */
    public void swapPieces(int a, int b) {
        // Only the bitmaps move. Rotation, mirror and flip stay with the area, so a turned piece
        // turns the photo it receives.
        Bitmap bitmap = pieces.get(a).bitmap;
        pieces.get(a).bitmap = pieces.get(b).bitmap;
        pieces.get(b).bitmap = bitmap;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) {
            // Returning false lets the touch go to other views when editing is off or no layout is
            // set.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = findPieceAt(event.getX(), event.getY());
                // Claiming the down is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                int upPosition = findPieceAt(event.getX(), event.getY());
                // A down and an up on two different pieces is a drag: the photos swap and the drop
                // target becomes selected.
                if (downPosition >= 0 && upPosition >= 0 && upPosition != downPosition) {
                    swapPieces(downPosition, upPosition);
                    setSelected(upPosition);
                } else if (upPosition >= 0 && upPosition == handlingPosition) {
                    handlingPosition = -1;
                    if (listener != null) listener.onPieceUnselected();
                    invalidate();
                } else if (upPosition >= 0) {
                    setSelected(upPosition);
                }
                downPosition = -1;
                // Reports each finished gesture as a click, so click listeners and accessibility
                // services hear it.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null) {
            // With a null piece, centerCrop applies no turn or mirror, so the picture just covers
            // the whole view.
            canvas.drawBitmap(backgroundBitmap, centerCrop(backgroundBitmap, new RectF(0, 0, getWidth(), getHeight()), null), paint);
        }
        if (puzzleLayout == null) {
            return;
        }
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            RectF rect = getPieceRect(i);
            // A piece is skipped when it has no bitmap or when padding exceeds its area and leaves
            // a non-positive rect; its lines are still drawn.
            if (piece.bitmap != null && rect.width() > 0 && rect.height() > 0) {
                // A shader instead of drawBitmap lets drawRoundRect clip the photo to the rounded
                // corners; CLAMP repeats the edge pixels wherever the matrix leaves a gap.
                BitmapShader shader = new BitmapShader(piece.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(centerCrop(piece.bitmap, rect, piece));
                paint.setShader(shader);
                canvas.drawRoundRect(rect, pieceRadian, pieceRadian, paint);
                // Cleared so that the next draw with this paint, including the next frame's
                // background, does not pick up this piece's photo.
                paint.setShader(null);
            }
            if (needDrawLine) {
                canvas.drawRect(rect, linePaint);
            }
            // The selection outline appears only while touch is enabled.
            if (touchEnable && i == handlingPosition) {
                canvas.drawRoundRect(rect, pieceRadian, pieceRadian, linePaint);
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(canvasScale, canvasScale, getWidth() - canvasScale, getHeight() - canvasScale, linePaint);
        }
    }

    /** Scales the bitmap (turned, mirrored, flipped as the piece says) to cover rect, centred. */
    private static Matrix centerCrop(Bitmap bitmap, RectF rect, PuzzlePiece piece) {
        Matrix m = new Matrix();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Moving the bitmap's centre to the origin first makes the mirror, the flip and the
        // rotation pivot about that centre.
        m.postTranslate(-bw / 2f, -bh / 2f);
        if (piece != null) {
            m.postScale(piece.mirrored ? -1f : 1f, piece.flipped ? -1f : 1f);
            m.postRotate(piece.rotation);
            // At an odd multiple of 90 degrees the picture lies on its side, so width and height
            // swap for the cover scale; rounding makes an angle such as 89.9 count as 90.
            if (Math.round(piece.rotation / 90f) % 2 != 0) {
                float t = bw;
                bw = bh;
                bh = t;
            }
        }
        // The larger ratio makes the picture cover rect and crops the overflow. Example: a 400×200
        // bitmap turned 90 degrees counts as 200×400, so a 300×300 rect gives scale max(1.5, 0.75)
        // = 1.5 and a 300×600 picture.
        float scale = Math.max(rect.width() / bw, rect.height() / bh);
        m.postScale(scale, scale);
        m.postTranslate(rect.centerX(), rect.centerY());
        return m;
    }
}
