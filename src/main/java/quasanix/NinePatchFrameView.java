/*
 * Builds a framed picture by slicing a frame image into four corner pieces and four repeatable
 * edge tiles, then tiling them around a content bitmap into one composed bitmap. setContent scales
 * the content within screen-based limits. setFrame then starts slicePieces on a bolts background
 * thread, which sizes the slices from the content, fills pieces and asks for a redraw. On the UI
 * thread, onDraw fits a centred destination rectangle, calls composeBitmap once all eight pieces
 * are ready, and afterwards draws the cached composed bitmap. The pieces list is both the shared
 * data and the lock between the two threads, and composeBitmap recycles and empties it after use.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import bolts.Task;

import app.common.base.util.display.DisplayHelper;
import com.app.camera.base.edit.frame.list.PhotoFrame;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

/**
 * 九宫画框，用于组合自定义边框图片和自拍图片
 */
public final class NinePatchFrameView extends View {
    
    public NinePatchFrameView(Context context, AttributeSet attributes) {
        super(context, attributes);
        
        // The limits are read only once, here; if DisplayHelper returns no screen size, all four
        // stay 0.
        initScreenLimits();
    }
    
    /** 内容图片最大宽 */
    public int maxWidth;
    /** 内容图片最大高 */
    public int maxHeight;
    /** 内容图片最小宽 */
    public int minWidth;
    /** 内容图片最小高 */
    public int minHeight;
    
    /**
     * 初始化屏幕尺寸限制
     *
     * 最大宽高为屏幕宽高的2倍，最小宽高为屏幕宽高的1/3
     */
    public final void initScreenLimits() {
        Point point = DisplayHelper.getScreenSize(getContext());
        if (point != null) {
            // A 1080x1920 screen gives a max of 2160x3840 and a min of 360x640; the multiply runs
            // before the integer divide, so 1080 * 1 / 3 is 360.
            maxWidth = point.x * 2;
            maxHeight = point.y * 2;
            minWidth = point.x * 1 / 3;
            minHeight = point.y * 1 / 3;
        }
    }
    
    /** 当前边框对象 */
    public PhotoFrame frame;
    
    /** 切分后的边框块，索引0-3为四个角，4-7为左、上、右、下四条边 */
    public ArrayList<Bitmap> pieces = new ArrayList<>(8);
    
    /** 外框和内容自拍照片组合之后的bitmap */
    public Bitmap composed;
    
    /**
     * 按内容图片的尺寸缩放边框，并把边框图片切分为8块放入pieces，在后台线程中执行
     */
    public static final Unit slicePieces(PhotoFrame frame, NinePatchFrameView view) {
        // The frame's in-memory preview is preferred, with decoding the file at its path as the
        // fallback; with neither, nothing is sliced and the view keeps its old state.
        Bitmap bitmap = frame.getPreviewBitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(frame.getFrameFilePath());
        }
        if (bitmap == null) return Unit.INSTANCE;
        
        // The pieces lock is held for the whole slice, so onDraw, which takes the same lock, never
        // composes a half-filled list.
        synchronized (view.pieces) {
        view.loading = true;
        
        float scale = 1F;
        
        Bitmap content = view.contentBitmap;
        if (content != null) {
            // The frame image width is mapped onto the content's shorter side: content 900x1200
            // and a 600-wide frame image give a scale of 1.5, and borders of 40 left/right and 50
            // top/bottom give a composed size of 1020x1350. Without content, the scale stays 1 and
            // the composed size and rectangles keep their previous values.
            scale = Math.min(content.getWidth(), content.getHeight()) * 1F / bitmap.getWidth();
            view.composedWidth = (int) (content.getWidth() + frame.getBorderSize()[0] * scale + frame.getBorderSize()[2] * scale);
            view.composedHeight = (int) (content.getHeight() + frame.getBorderSize()[1] * scale + frame.getBorderSize()[3] * scale);
            // The source rectangle covers the whole composed image, and emptying dstRect makes
            // onDraw recompute the centred placement for the new aspect ratio.
            view.srcRect.set(0, 0, view.composedWidth, view.composedHeight);
            view.dstRect.setEmpty();
        }
        
        Matrix m = new Matrix();
        // Each slice is cut in frame-image pixels and then scaled by this matrix, so border widths
        // in the composition match the scaled borderSize used above.
        m.setScale(scale, scale);
        
        // Pieces are added in the fixed order composeBitmap indexes: corners left-top, right-top,
        // right-bottom, left-bottom, then edges left, top, right, bottom. Each cutPosition entry
        // is where a side's tile starts along that side and each tileSize entry is its length, so
        // a corner spans from the image edge to the neighbouring tile.
        view.pieces.clear();
        // 左上
        view.pieces.add(Bitmap.createBitmap(bitmap, 0, 0, frame.getCutPosition()[1], frame.getCutPosition()[0], m, false));
        // 右上
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                frame.getCutPosition()[1] + frame.getTileSize()[1], // x
                0, // y
                bitmap.getWidth() - frame.getCutPosition()[1] - frame.getTileSize()[1], // width
                frame.getCutPosition()[2], // height
                m, false));
        // 右下
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                frame.getCutPosition()[3] + frame.getTileSize()[3], // x
                frame.getCutPosition()[2] + frame.getTileSize()[2], // y
                bitmap.getWidth() - frame.getCutPosition()[3] - frame.getTileSize()[3], // width
                bitmap.getHeight() - frame.getCutPosition()[2] - frame.getTileSize()[2], // height
                m, false));
        // 左下
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                0, // x
                frame.getCutPosition()[0] + frame.getTileSize()[0], // y
                frame.getCutPosition()[3], // width
                bitmap.getHeight() - frame.getCutPosition()[0] - frame.getTileSize()[0], // height
                m, false));
        // LEFT
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                0, // x
                frame.getCutPosition()[0], // y
                frame.getBorderSize()[0], // width
                frame.getTileSize()[0], // height
                m, false));
        // TOP
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                frame.getCutPosition()[1], // x
                0, // y
                frame.getTileSize()[1], // width
                frame.getBorderSize()[1], // height
                m, false));
        // RIGHT
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                bitmap.getWidth() - frame.getBorderSize()[2], // x
                frame.getCutPosition()[2], // y
                frame.getBorderSize()[2], // width
                frame.getTileSize()[2], // height
                m, false));
        // BOTTOM
        view.pieces.add(Bitmap.createBitmap(
                bitmap,
                frame.getCutPosition()[3], // x
                bitmap.getHeight() - frame.getBorderSize()[3], // y
                frame.getTileSize()[3], // width
                frame.getBorderSize()[3], // height
                m, false));
        
        // The full frame image is not needed once it is cut; the frame's preview is cleared as
        // well, since it may be the bitmap just recycled.
        bitmap.recycle();
        frame.setPreviewBitmap(null);
        
        view.loading = false;
        // postInvalidate is used because this runs off the UI thread; that redraw is what triggers
        // composition.
        view.postInvalidate();
        }
        // Unit is returned so the method fits the lambda passed to Task.callInBackground.
        return Unit.INSTANCE;
    }
    
    /** 绘制的目标矩形，按合成图片的宽高比在View内居中 */
    public final Rect dstRect = new Rect();
    
    /** 合成图片的源矩形，从(0,0)点开始 */
    public final Rect srcRect = new Rect();
    
    /** 合成图片的宽度 */
    public int composedWidth;
    
    /** 合成图片的高度 */
    public int composedHeight;
    
    /** 画笔，绘制时使用 */
    public final Paint paint = new Paint();
    /** 画笔paint使用的xfermode对象 */
    public final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    
    /** 是否在切图的过程中 */
    public boolean loading;
    
    /** 中间显示的内容图片，已按屏幕尺寸限制缩放 */
    public Bitmap contentBitmap;
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Once composed exists and both rectangles are set, the cached image is drawn and the
        // pieces path is skipped.
        if (composed != null && !dstRect.isEmpty() && !srcRect.isEmpty()) {
            Bitmap bitmap = composed;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
            return;
        }
        // 切图收集完毕且当前不在切图过程中
        synchronized (pieces) {
        // Only a full set of eight slices is composed; fewer means slicing has not finished or
        // composeBitmap already used them up.
        if (pieces.size() == 8 && !loading) {
            // 计算目标矩形：保持合成图片的比例，居中
            if (dstRect.isEmpty()) {
                // 合成图片的高宽比
                float scale = composedHeight * 1F / composedWidth;
                int height = getBottom() - getTop();
                int width = getRight() - getLeft();
                
                // 当前View的高宽比
                if (1F * height / width <= scale) {
                    // 高度撑满，左右留边
                    int offset = (int) ((width * 1F - height / scale) / 2);
                    // When the view is relatively wider than the composition, the height is filled
                    // and the sides are padded: for a 1000x1000 view and a 1020x1350 image the
                    // ratio is about 1.32, so the offset is (1000 - 755.6) / 2 = 122 and dstRect
                    // is (122, 0, 878, 1000).
                    dstRect.set(offset, 0, width - offset, height);
                } else {
                    // 宽度撑满，上下留边
                    int offset = (int) ((height * 1F - width * scale) / 2);
                    // Otherwise the width is filled, and the same offset arithmetic pads the top
                    // and bottom.
                    dstRect.set(0, offset, width, height - offset);
                }
            }
            
            // Composition runs on the UI thread inside the lock and empties pieces, so later draws
            // take the cached branch above.
            composeBitmap();
            Bitmap bitmap = composed;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        }
        }
    }
    
    /**
     * 组合pieces图案和放置中间内容，用canvas去绘制一个完整的九宫图，回收用过的tile图片，结果保存在composed中
     */
    public final void composeBitmap() {
        // A new bitmap is allocated on each call, so composedWidth and composedHeight must already
        // be positive.
        composed = Bitmap.createBitmap(composedWidth, composedHeight, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(composed);
        float constWidth = composedWidth;
        float constHeight = composedHeight;
        
        // 首先绘制4个角
        canvas.drawBitmap(pieces.get(0), 0F, 0F, null); // LT
        // The first corner uses a plain draw; from here on, DST_OVER places each new bitmap behind
        // pixels already drawn, so corners stay above edge tiles and opaque frame pixels stay
        // above the content.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(pieces.get(1), constWidth - pieces.get(1).getWidth(), 0F, paint); // RT
        canvas.drawBitmap(pieces.get(3), 0F, constHeight - pieces.get(3).getHeight(), paint); // LB
        canvas.drawBitmap(pieces.get(2), constWidth - pieces.get(2).getWidth(), constHeight - pieces.get(2).getHeight(), paint); // RB
        
        // 上下边，横向用边的美工元素填充
        int xSize = (int) (float) Math.ceil((composedWidth - pieces.get(0).getWidth() - pieces.get(1).getWidth()) * 1F / pieces.get(5).getWidth());
        // The count is a ceiling, so the last tile may run into the right corner and lands behind
        // it: a width of 1020, corners 90 wide and a 60-wide tile give (1020 - 180) / 60 = 14
        // tiles. The bottom row reuses this count.
        for (int x = 0; x < xSize; x++) {
            canvas.drawBitmap(pieces.get(5), pieces.get(0).getWidth() + pieces.get(5).getWidth() * x * 1F, 0F, paint); // TOP
            canvas.drawBitmap(pieces.get(7), pieces.get(3).getWidth() + x * pieces.get(7).getWidth() * 1F, constHeight - pieces.get(7).getHeight(), paint); // BOTTOM
        }
        
        // 左右边
        int ySize = (int) (float) Math.ceil((composedHeight - pieces.get(0).getHeight() - pieces.get(3).getHeight()) * 1F / pieces.get(4).getHeight());
        // Left and right columns follow the same ceiling rule, with the count taken from the
        // left-top and left-bottom corner heights and the left tile; the right column starts below
        // the right-top corner.
        for (int y = 0; y < ySize; y++) {
            canvas.drawBitmap(pieces.get(4), 0F, pieces.get(0).getHeight() + pieces.get(4).getHeight() * y * 1F, paint); // LEFT
            canvas.drawBitmap(pieces.get(6), constWidth - pieces.get(6).getWidth(), pieces.get(1).getHeight() + y * pieces.get(6).getHeight() * 1F, paint); // RIGHT
        }
        
        // 中间的内容部分
        Bitmap content = contentBitmap;
        // The content sits just inside the left and top borders, measured from the scaled edge
        // tiles, and DST_OVER puts it beneath the frame.
        if (content != null) {
            canvas.drawBitmap(content,
                              pieces.get(4).getWidth() * 1F, pieces.get(5).getHeight() * 1F,
                              paint);
        }
        
        // 回收pieces占用的bitmap空间
        for (Bitmap piece : pieces) {
            // The slices are freed right after use, so composeBitmap can run only once per
            // slicePieces; another composition needs a new setFrame.
            piece.recycle();
        }
        pieces.clear();
    }
    
    /**
     * 设置要处理的目标边框对象，如果参数对象和上次一致，则放弃处理；处理内容为切分边框图片和组合图案，最后触发View的draw()
     */
    public final void setFrame(PhotoFrame frame) {
        // Setting the same frame again does nothing and keeps the existing composition.
        if (Objects.equals(this.frame, frame)) return;
        
        // 清理临时对象变量
        this.composed = null;
        this.frame = frame;
        
        // 该id为空框，没有四个角和边线
        if (frame.getFrameId() == 1500000) {
            // For the empty frame id, the view is hidden, no slicing runs, and composed stays
            // null.
            setVisibility(View.GONE);
            return;
        }
        // The slicing started below sizes the frame from contentBitmap as it is when it runs, so
        // content set afterwards is not reflected until a frame is set again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        
        // 在后台线程中进行切图操作
        Task.callInBackground(() -> slicePieces(frame, this));
    }
    
    /**
     * 隐藏View，并把已合成好的九宫图交给外界使用
     */
    public final Bitmap releaseComposed() {
        // The composed bitmap is returned without recycling, so its lifetime passes to the caller;
        // clearing frame lets the same frame be set again later.
        setVisibility(View.GONE);
        frame = null;
        return composed;
    }
    
    /**
     * 隐藏View并清空已合成的九宫图资源
     */
    public final void clearFrame() {
        // Unlike releaseComposed, this recycles the composition, so no one else may still be
        // holding it.
        setVisibility(View.GONE);
        Bitmap bitmap = composed;
        if (bitmap != null) {
            bitmap.recycle();
        }
        composed = null;
        frame = null;
    }
    
    /**
     * 设置要显示的内容
     *
     * 根据屏幕大小来决定限制尺寸大小
     */
    public final void setContent(Bitmap bitmap) {
        // A bitmap equal to the current one is ignored; the width limit is checked before the
        // height limit, and only one scaling branch applies.
        if (!Objects.equals(contentBitmap, bitmap)) {
            // 如果超出宽高限制，进行等比例缩小
            Bitmap destBitmap;
            if (bitmap.getWidth() > maxWidth) {
                // Scaling keeps the aspect ratio using integer math: 4000x3000 against a max width
                // of 2160 becomes 2160x1620.
                destBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), false);
            } else if (bitmap.getHeight() > maxHeight) {
                destBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight, false);
            } else if (bitmap.getWidth() < minWidth && bitmap.getHeight() < minHeight) {
                // 宽高都小于下限时，按最小宽度等比例放大
                destBitmap = Bitmap.createScaledBitmap(bitmap, minWidth, bitmap.getHeight() * minWidth / bitmap.getWidth(), false);
            } else {
                // 其他情况使用原图
                destBitmap = bitmap;
            }
            
            // For the upscale branch, a 300x200 bitmap under min limits of 360x640 becomes
            // 360x240. Clearing composed stops the cached draw, but pieces are rebuilt only
            // through setFrame.
            contentBitmap = destBitmap;
            composed = null;
        }
    }
    
}
