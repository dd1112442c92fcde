/*
 * Blurs a source image and shows the result through a brush mask, with a movable crop shape that
 * chooses where the blur applies. setOriginBitmap stores the source and its size, and show resets
 * the blur defaults. Each crop move or reset runs updateBlur, which blurs at once and hands the
 * result to the mask view 500 ms later, hiding the crop view and showing it again.
 * requestMaskBitmap sends the source to a segmenter, builds a red alpha mask from the result on a
 * background task, and delivers it to the mask view and the stored callback on the UI thread.
 * Detaching from the window recycles both held bitmaps.
 */
package quasanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Task;

import app.camera.editor.feature.adjust.model.AdjustBean;
import app.camera.editor.feature.image.blur.BlurUtils;
import app.photo.camera.core.cutout.segment.CutoutSegmenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class BlurMaskView2 extends FrameLayout {
    public MaskBrushView maskView;
    public View touchView;
    public BlurMaskView cropView;
    public AdjustBean adjustBean;
    /**
     * Source image, also passed to the mask view. It is replaced only when setOriginBitmap
     * receives a different object, and it is recycled on detach.
     */
    public Bitmap originBitmap;
    /**
     * Latest mask built by buildRegMask, set on the UI thread once the background task succeeds.
     */
    public Bitmap resultBitmap;

    public int blurType;
    /**
     * Blur strength passed to BlurUtils; resetAdjustBean replaces this default of 10 with 13.
     */
    public int blurRadius = 10;
    /**
     * Size of the source, taken in setOriginBitmap. buildRegMask sizes its pixel array and mask
     * bitmap from these values, not from the bitmap it is given.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Cleared when setOriginBitmap receives the bitmap already held, and set when it receives a
     * different one.
     */
    public boolean needRecut = true;

    /**
     * After a mask request, receives whether any subject pixel was picked, or false when the
     * background mask task fails.
     */
    public Function1<? super Boolean, Unit> resultCallback;
    /**
     * True once any segmentation pixel has alpha above 200, or after applyMask.
     */
    public boolean hasPickPixel;


    public BlurMaskView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    /**
     * Runs on the UI thread after buildRegMask. A faulted task reports false and leaves
     * resultBitmap and the mask view untouched. A success stores the mask, hands it to the mask
     * view, then reports the hasPickPixel flag that buildRegMask set.
     */
    public static final Unit onRegMaskReady(BlurMaskView2 target, Task<Bitmap> task) {
        if (task.isFaulted()) {
            Function1 failed = target.resultCallback;
            if (failed != null) {
                failed.invoke(false);
            }
            return Unit.INSTANCE;
        }
        target.resultBitmap = task.getResult();
        MaskBrushView mask = target.maskView;
        if (mask != null) {
            mask.setMaskBitmap(task.getResult());
        }
        Function1 callback = target.resultCallback;
        if (callback != null) {
            callback.invoke(target.getHasPickPixel());
        }
        return Unit.INSTANCE;
    }

    public static final Function1 getResultCallback(BlurMaskView2 target) {
        return target.resultCallback;
    }

    /**
     * Called through post from show. For a source 1080 wide and 1920 high the ratio is 1920 /
     * 1080, about 1.78. The adjust reset then reblurs unless the defaults are already in place.
     */
    public static final void onShown(BlurMaskView2 target) {
        BlurMaskView crop = target.cropView;
        if (crop != null) {
            // height / width of the source bitmap
            crop.setRatio(target.bitmapHeight * 1.0F / target.bitmapWidth);
        }
        target.resetAdjustBean();
    }

    public static final void showCropView(BlurMaskView2 target) {
        FrameLayout crop = target.cropView;
        if (crop != null) {
            crop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pixel work of buildRegMask runs on a background thread, and its result is handled on the
     * UI thread, so views are touched only there.
     */
    private final void setRegMask(Bitmap bitmap) {
        Task.callInBackground(() -> buildRegMask(this, bitmap))
                .continueWith(task -> onRegMaskReady(this, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * For type 0, composition.element is never set, so this does nothing and the crop view keeps its
     * current visibility. Brightness is truncated to int, so 50.7 becomes 50, and a null
     * brightness becomes 0.
     */
    public static final void applyBlurResult(Ref.ObjectRef<Bitmap> finalBitmap, BlurMaskView2 target) {
        Bitmap result = (Bitmap) finalBitmap.element;
        if (result != null) {
            target.hideCropView();
            MaskBrushView mask = target.maskView;
            if (mask != null) {
                AdjustBean bean = target.getAdjustBean();
                Float brightness;
                if (bean == null) {
                    brightness = null;
                } else {
                    brightness = bean.brightness;
                }
                mask.applyBlur(result, brightness == null ? 0 : (int) brightness.floatValue(), target.getBlurType());
            }
            // The crop view stays hidden for 500 ms while the mask view shows the new blur.
            target.showCropViewDelayed();
        }
    }

    // Turns the segmentation alpha into a red mask; strongly opaque pixels mark a picked subject.
    public static final Bitmap buildRegMask(BlurMaskView2 target, Bitmap bitmap) {
        // Reset first, so a mask with no strongly opaque pixel reports false.
        target.setHasPickPixel(false);
        int size = target.bitmapWidth * target.bitmapHeight;
        // The segmentation bitmap must fit within bitmapWidth by bitmapHeight, since getPixels
        // fills this array, which is sized from the stored dimensions. A null bitmap leaves every
        // entry zero, giving a fully transparent mask.
        int[] pixels = new int[size];
        if (bitmap != null) {
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        for (int index = 0; index < size; index++) {
            int alpha = Color.alpha(pixels[index]);
            // For example, alpha 230 marks a pick and stays red at 230. Alpha 100 stays red at 100
            // without marking a pick, and alpha 15 becomes fully transparent.
            if (alpha > 200) {
                target.setHasPickPixel(true);
            }
            if (alpha > 20) {
                pixels[index] = Color.argb(alpha, 255, 0, 0);
            } else {
                pixels[index] = Color.argb(0, 255, 0, 0);
            }
        }
        Bitmap mask = Bitmap.createBitmap(pixels, target.bitmapWidth, target.bitmapHeight, Bitmap.Config.ARGB_8888);
        Bitmap origin = target.originBitmap;
        // Applies only when the source has an alpha channel.
        if (origin != null && Intrinsics.areEqual(Boolean.valueOf(origin.hasAlpha()), Boolean.TRUE)) {
            // Clip the mask to the transparent areas of the source bitmap
            Bitmap clipped = Bitmap.createBitmap(target.bitmapWidth, target.bitmapHeight, Bitmap.Config.ARGB_8888);
            if (clipped != null) {
                Paint paint = new Paint();
                Canvas canvas = new Canvas(clipped);
                Bitmap source = target.originBitmap;
                canvas.drawBitmap(source, 0.0F, 0.0F, paint);
                // DST_IN keeps the source pixels already drawn, scaled by the mask alpha, so the
                // returned bitmap takes its colors from the source rather than red. The unclipped
                // mask is recycled once it has been drawn.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mask, 0.0F, 0.0F, paint);
                mask.recycle();
                mask = clipped;
            }
        }
        return mask;
    }

    public static final void applyRegMask(BlurMaskView2 target, Bitmap bitmap) {
        target.setRegMask(bitmap);
    }

    // Pressing shows the comparison, releasing or cancelling ends it.
    public static final boolean onCompareTouch(BlurMaskView2 target, View touched, MotionEvent event) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; other actions, such as
        // moves, change nothing.
        int action = event.getAction();
        if (action != 0) {
            if (action == 1 || action == 3) {
                MaskBrushView mask = target.maskView;
                if (mask != null) {
                    mask.stopCompare();
                }
            }
        } else {
            MaskBrushView mask = target.maskView;
            if (mask != null) {
                mask.startCompare();
            }
        }
        // Consuming every event keeps the later up or cancel coming to this view, so stopCompare
        // follows startCompare.
        return true;
    }

    /**
     * Each move of the crop shape reblurs the whole source.
     */
    public static final void onCropMoved(BlurMaskView2 target) {
        target.updateBlur();
    }

    public final boolean getHasPickPixel() {
        return this.hasPickPixel;
    }

    /**
     * Leaves everything unchanged when brightness is 50, intensity is 1, the type is 1 and the
     * radius is 13. Otherwise it writes those values and reblurs.
     */
    public final void resetAdjustBean() {
        AdjustBean bean = this.getAdjustBean();
        Float intensity = null;
        if (Intrinsics.areEqual(bean == null ? null : bean.brightness, 50.0F)) {
            bean = this.getAdjustBean();
            if (bean != null) {
                intensity = bean.intensity;
            }

            if (Intrinsics.areEqual(intensity, 1.0F) && this.blurType == 1 && this.blurRadius == 13) {
                return;
            }
        }

        bean = this.getAdjustBean();
        if (bean != null) {
            bean.intensity = 1.0F;
            bean.brightness = 50.0F;
        }

        this.blurType = 1;
        this.blurRadius = 13;
        this.updateBlur();
    }

    public final void showCropViewDelayed() {
        // Shows the crop view 500 ms later on the UI thread; each call posts its own show.
        this.postDelayed(() -> showCropView(this), 500L);
    }

    public final void setAdjustBean(AdjustBean bean) {
        this.adjustBean = bean;
        this.hideCropView();
        MaskBrushView mask = this.maskView;
        if (mask != null) {
            // Needs a non-null bean with a non-null brightness, since the value is unboxed; 50.7
            // is passed as 50. The crop view is hidden while the mask view takes the new
            // brightness and is shown again 500 ms later.
            mask.setBrightness((int) (float) bean.brightness);
        }

        this.showCropViewDelayed();
    }

    public final void updateBlur() {
        final BlurMaskView crop = this.cropView;
        if (crop != null) {
            crop.setBlurType(this.getBlurType());
            Rect workRect = crop.getWorkRect();
            if (workRect != null) {
                Bitmap source = this.originBitmap;
                if (source != null) {
                    // Maps view coordinates inside the work rect to source pixels. For a source
                    // 2000 px wide and a work rect 500 px wide the scale is 4, so a crop center at
                    // x 300 with the rect's left at 100 lands at (300 - 100) * 4 = 800.
                    float scale = source.getWidth() * 1.0F / workRect.width();
                    Ref.ObjectRef<Bitmap> composition = new Ref.ObjectRef<Bitmap>();
                    int type = this.getBlurType();
                    Bitmap blurred;
                    Bitmap fullBlur;
                    float centerX;
                    float centerY;
                    // 0: no blur, 1: whole image, 101: circular area, 102: line with angle
                    switch (type) {
                        case 0:
                            MaskBrushView mask = this.maskView;
                            if (mask != null) {
                                // No bitmap is built for type 0, so the applyBlurResult posted
                                // below does nothing.
                                MaskBrushView.applyBlur$default(mask, null, 0, 0, 6, null);
                            }
                            break;
                        case 1:
                            blurred = BlurUtils.blur(crop.getContext(), source, this.getBlurRadius());
                            composition.element = blurred;
                            break;
                        case 101:
                            centerX = (crop.getCenterX() - workRect.left) * scale;
                            centerY = (crop.getCenterY() - workRect.top) * scale;
                            float radius = crop.getRadius() * scale;
                            fullBlur = BlurUtils.blur(crop.getContext(), source, this.getBlurRadius());
                            blurred = BlurUtils.circleBlur(crop.getContext(), source, fullBlur, radius, centerX, centerY);
                            composition.element = blurred;
                            // The full-image blur is only an input to the area blur, and it is
                            // recycled once the composite exists.
                            fullBlur.recycle();
                            break;
                        case 102:
                            centerX = (crop.getCenterX() - workRect.left) * scale;
                            centerY = (crop.getCenterY() - workRect.top) * scale;
                            float lineHeight = crop.getLineHeight() * scale;
                            fullBlur = BlurUtils.blur(crop.getContext(), source, this.getBlurRadius());
                            blurred = BlurUtils.lineBlur(crop.getContext(), source, fullBlur, lineHeight, crop.getAngle(), centerX, centerY);
                            composition.element = blurred;
                            fullBlur.recycle();
                            break;
                        default:
                            // Unknown types return before anything is posted, leaving the mask
                            // view as it was.
                            return;
                    }

                    // The blurring above runs immediately on the calling thread; only applying the
                    // result waits 500 ms.
                    crop.postDelayed(() -> applyBlurResult(composition, this), 500L);
                }
            }
        }
    }

    /**
     * Created on demand with brightness 50, so callers of this getter never see null.
     */
    public final AdjustBean getAdjustBean() {
        if (this.adjustBean == null) {
            AdjustBean bean = new AdjustBean();
            bean.brightness = 50.0F;
            this.adjustBean = bean;
        }

        return this.adjustBean;
    }

    public final int getBlurRadius() {
        return this.blurRadius;
    }

    public final int getBlurType() {
        return this.blurType;
    }

    public final boolean getNeedRecut() {
        return this.needRecut;
    }

    public final void reset() {
        // Dropping the bean makes the next getAdjustBean start again at brightness 50. The source
        // bitmap and stored size are kept, so passing the same bitmap to setOriginBitmap
        // afterwards clears needRecut.
        this.adjustBean = null;
        MaskBrushView mask = this.maskView;
        if (mask != null) {
            mask.clearMask();
        }

        BlurMaskView crop = this.cropView;
        if (crop != null) {
            crop.clear();
        }

        this.setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both held bitmaps are recycled here, including the source object given to the mask view
        // and the mask given through onRegMaskReady, so neither may be drawn after detach.
        this.recycleBitmaps();
    }

    public final void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public final void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public final void setHasPickPixel(boolean hasPickPixel) {
        this.hasPickPixel = hasPickPixel;
    }

    public final void setNeedRecut(boolean needRecut) {
        this.needRecut = needRecut;
    }

    /**
     * When the check against the current originBitmap passes, needRecut is cleared and the stored
     * size is kept. Otherwise the new bitmap and its size replace the old ones and needRecut is
     * set. A null bitmap reaching that branch throws on getWidth. The mask view
     * receives the bitmap in both cases.
     */
    public final void setOriginBitmap(Bitmap bitmap) {
        MaskBrushView mask = this.maskView;
        if (mask != null) {
            mask.setBitmap(bitmap);
        }

        if (Intrinsics.areEqual(this.originBitmap, bitmap)) {
            this.needRecut = false;
        } else {
            this.originBitmap = bitmap;
            this.needRecut = true;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
        }

    }

    public final void show() {
        this.setVisibility(View.VISIBLE);
        // Deferred with post, so the crop ratio and the adjust reset run after this call returns,
        // on a later pass of the UI loop.
        this.post(() -> onShown(this));
    }

    public final void applyMask() {
        Bitmap source = this.originBitmap;
        if (source != null) {
            // Uses the source bitmap itself as the mask and counts it as a pick without checking
            // any pixel.
            this.hasPickPixel = true;
            MaskBrushView mask = this.maskView;
            if (mask != null) {
                mask.setMaskBitmap(source);
            }

        }
    }

    public final void hideCropView() {
        FrameLayout crop = this.cropView;
        if (crop != null) {
            crop.setVisibility(View.GONE);
        }

    }

    public final Bitmap getMaskBitmap() {
        MaskBrushView mask = this.maskView;
        // Returns what the mask view holds, or null when there is no mask view.
        return mask == null ? null : mask.getBitmap();
    }

    public final void requestMaskBitmap(Function1<? super Boolean, Unit> callback) {
        // Stored before the check, so with no source bitmap the callback is kept but this call
        // never invokes it.
        this.resultCallback = callback;
        Bitmap source = this.originBitmap;
        if (source != null) {
            // Receives the segmentation result: success flag, mask bytes and mask bitmap
            final class MaskResultCallback extends Lambda implements Function3 {
                public final void applyResult(boolean success, byte[] regBytes, Bitmap finalBitmap) {
                    if (success) {
                        applyRegMask(BlurMaskView2.this, finalBitmap);
                    } else {
                        // On failure the flag is reported as it stands. buildRegMask does not run,
                        // so the flag may still hold the value from an earlier request.
                        final Function1 call = getResultCallback(BlurMaskView2.this);
                        if (call != null) {
                            final boolean picked = BlurMaskView2.this.getHasPickPixel();
                            call.invoke(picked);
                        }
                    }

                }

                @Override
                public Object invoke(Object success, Object regBytes, Object finalBitmap) {
                    applyResult((Boolean) success, (byte[]) regBytes, (Bitmap) finalBitmap);
                    return Unit.INSTANCE;
                }

                public MaskResultCallback() {
                    super(3);
                }
            }
            // A success continues through applyRegMask, setRegMask and buildRegMask before
            // onRegMaskReady invokes the callback on the UI thread.
            CutoutSegmenter.instance.segment(source, new MaskResultCallback());
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        // Inflates the layout into this view. The three views looked up below must exist in it, or
        // their casts and listener calls fail.
        FrameLayout.inflate(getContext(), com.shuizhuxjandroid.cameraaccts.R.layout.fv, this);
        maskView = (MaskBrushView) findViewById(com.shuizhuxjandroid.cameraaccts.R.id.tk);
        View compareView = findViewById(com.shuizhuxjandroid.cameraaccts.R.id.b3h);
        compareView.setOnTouchListener((touched, event) -> onCompareTouch(this, touched, event));
        touchView = compareView;
        BlurMaskView crop = (BlurMaskView) findViewById(com.shuizhuxjandroid.cameraaccts.R.id.eh);
        crop.setOnMoveListener(() -> onCropMoved(this));
        cropView = crop;
    }

    public final void recycleBitmaps() {
        Bitmap origin = this.originBitmap;
        // Recycles only a bitmap that is present and not yet recycled, then drops the reference. A
        // bitmap that is already recycled keeps its reference.
        if (Intrinsics.areEqual(origin == null ? null : Boolean.valueOf(origin.isRecycled()), Boolean.FALSE)) {
            Bitmap originToRecycle = this.originBitmap;
            if (originToRecycle != null) {
                originToRecycle.recycle();
            }
            this.originBitmap = null;
        }
        Bitmap result = this.resultBitmap;
        if (Intrinsics.areEqual(result == null ? null : Boolean.valueOf(result.isRecycled()), Boolean.FALSE)) {
            Bitmap resultToRecycle = this.resultBitmap;
            if (resultToRecycle != null) {
                resultToRecycle.recycle();
            }
            this.resultBitmap = null;
        }
    }

}
