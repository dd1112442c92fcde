/*
 * Renders a still wallpaper preview made of a full-screen background bitmap, a guide title and a
 * bouncing arrow. onSurfaceCreated decides whether the screen is tall and starts a coroutine on
 * the IO dispatcher. That coroutine loads the background from the current preview source, falls
 * back to a bundled image, scales it to cover the screen and stores it in bitmap. Every frame
 * comes from drawFrame, reached through requestDraw or tryDrawFrame, and it paints whatever bitmap
 * holds at that moment. The bounce animator is started, paused and resumed by visibility changes,
 * and its current value shifts the arrow's y position.
 */
package app.host.main.startup.wallpaper.engine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import core.privacy.lib.PrivacyConfig;

import app.host.main.startup.wallpaper.Dimens;
import app.host.main.startup.wallpaper.Drawables;
import app.host.main.startup.wallpaper.Strings;
import common.foundation.app.support.analytics.EventTracker;
import shared.text.codec.util.StringDecoder;
import app.core.common.util.PlayState;
import app.common.core.util.device.DisplayHelper;
import app.core.common.device.display.FilterItem;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * The base engine calls these overrides. Drawing is only as current as the last call to drawFrame,
 * because the animator updates its value but never triggers a redraw itself.
 */
public final class WallpaperPreviewEngine extends WallpaperEngine {
    /**
     * Stays null until the loader coroutine finishes and again after the surface is destroyed. The
     * IO coroutine writes it through setBitmap and drawFrame reads it.
     */
    public Bitmap bitmap;
    /**
     * Animates from 0 up to 16 dp and back to 0, in pixels, and drawFrame adds the current value
     * to the arrow's y. ofInt boxes each value, so getAnimatedValue returns an Integer.
     */
    public final ValueAnimator bounceAnimator = ValueAnimator.ofInt(new int[]{0, (int) dpToPx(16), 0});
    /**
     * The constructor sets 70 x 80 dp and an offset of 530. drawFrame changes these to 52 x 60 dp
     * and 550 when tallScreen is false.
     */
    public float arrowWidth;
    public float arrowHeight;
    public int arrowOffset;
    /**
     * ContextCompat.getDrawable can return null. In that case drawFrame skips the arrow, and on
     * the non-legacy branch it also skips the title.
     */
    public final Drawable arrowDrawable = ContextCompat.getDrawable(PrivacyConfig.getContext(), Drawables.wallpaper_down_arrow);
    public final Paint bitmapPaint;
    /**
     * Reused on every frame. After getTextBounds fills it, its height sets the spacing of the text
     * and the arrow.
     */
    public final Rect textBounds = new Rect();
    public final Paint textPaint;
    public final float screenHeight;
    public final float screenWidth;
    /**
     * True only when FilterItem is enabled and the SDK is below 29. It selects the "up" title and
     * the rotated-arrow drawing branch.
     */
    public final boolean legacyArrow;
    /**
     * Stays false until onSurfaceCreated sets it. Frames drawn before then use the smaller arrow
     * size.
     */
    public boolean tallScreen;

    public WallpaperPreviewEngine(SurfaceHolder holder) {
        super(holder);
        Intrinsics.checkNotNullParameter(holder, StringDecoder.decode(""));
        StringDecoder.decode("");
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. Center alignment makes the x passed to drawText the
        // horizontal middle of the text.
        Paint paint = new Paint(1);
        paint.setTextAlign(Paint.Align.CENTER);
        Unit unit = Unit.INSTANCE;
        this.textPaint = paint;
        this.legacyArrow = FilterItem.isEnabled() && Build.VERSION.SDK_INT < 29;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        Unit unit2 = Unit.INSTANCE;
        // The screen size is read once here and used later by the loader to compute the cover
        // scale.
        this.screenWidth = DisplayHelper.getScreenWidth(PrivacyConfig.getContext());
        this.screenHeight = DisplayHelper.getScreenHeight(PrivacyConfig.getContext());
        // Each start waits 500 ms and then plays up and down twice, because a repeat count of 1
        // gives two 500 ms passes. After that the listener starts it again, so the start delay
        // recurs between cycles.
        this.bounceAnimator.setDuration(500L);
        this.bounceAnimator.setRepeatCount(1);
        this.bounceAnimator.setStartDelay(500L);
        this.bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, StringDecoder.decode(""));
                super.onAnimationEnd(animator);
                // Restart so the bounce plays again after the start delay.
                animator.start();
            }
        });
        Unit unit3 = Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(this.bounceAnimator, StringDecoder.decode(""));
        this.arrowWidth = dpToPx(70);
        this.arrowHeight = dpToPx(80);
        this.arrowOffset = 530;
    }

    public static final void setBitmap(WallpaperPreviewEngine engine, Bitmap bitmap) {
        engine.bitmap = bitmap;
    }

    public static final float screenHeightOf(WallpaperPreviewEngine engine) {
        return engine.screenHeight;
    }

    public static final float screenWidthOf(WallpaperPreviewEngine engine) {
        return engine.screenWidth;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. For example, 16 dp at a density of 3.0 gives 48 px.
     */
    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(1, (float) dp, PrivacyConfig.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public long getFrameInterval() {
        return 10000L;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            if (this.bounceAnimator.isStarted()) {
                this.bounceAnimator.resume();
            } else {
                this.bounceAnimator.start();
            }
        } else {
            this.bounceAnimator.pause();
        }
    }

    @Override
    public boolean tryDrawFrame() {
        return drawFrame();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, StringDecoder.decode(""));
        Context context = PrivacyConfig.getContext();
        Intrinsics.checkNotNullExpressionValue(context, StringDecoder.decode(""));
        this.tallScreen = isTallScreen(context);
        EventTracker.trackShortEvent(StringDecoder.decode(""), null, null, null, null, null, null, null, null, null, null, 2046, null);

        // Loads the preview background off the main thread and scales it to cover the screen.
        final class PreviewBitmapLoader extends SuspendLambda
                implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public int label;

            public PreviewBitmapLoader(Continuation<? super PreviewBitmapLoader> completion) {
                super(2, (Continuation) completion);
            }

            /**
             * No suspension point exists, so label can only be 0 here. Any other state reaches the
             * guard's throw.
             */
            @Override
            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (label != 0) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                ResultKt.throwOnFailure(result);
                String source = PlayState.Current.getPreviewSource();
                EventTracker.trackEvent(StringDecoder.decode(""), null, null, null, null, source, StringDecoder.decode(""), null, null, null, null, null, null, null, null, 32670, null);
                Object loaded = null;
                Intrinsics.checkNotNullExpressionValue(source, StringDecoder.decode(""));
                // An empty source skips Glide entirely and goes straight to the bundled fallback.
                if (source.length() > 0) {
                    try {
                        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is
                        // fetched at full size. get() blocks, which is why this runs on the IO
                        // dispatcher. Any exception leaves loaded null.
                        loaded = Glide.with(PrivacyConfig.getApplication()).asBitmap().load(source).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception e) {
                        // Falls back to the bundled preview below.
                    }
                }
                if (loaded == null) {
                    // decodeResource can also return null. In that case the bitmap field is left
                    // unchanged.
                    loaded = BitmapFactory.decodeResource(PrivacyConfig.getContext().getResources(), Drawables.ic_wallpaper_preview_bg);
                    EventTracker.trackEvent(StringDecoder.decode(""), null, null, null, null, null, StringDecoder.decode(""), null, null, null, null, null, null, null, null, 32702, null);
                } else {
                    EventTracker.trackEvent(StringDecoder.decode(""), null, null, null, null, source, StringDecoder.decode(""), null, null, null, null, null, null, null, null, 32670, null);
                }
                Bitmap bitmap = (Bitmap) loaded;
                if (bitmap != null) {
                    WallpaperPreviewEngine engine = WallpaperPreviewEngine.this;
                    // Taking the larger ratio makes the image cover both dimensions, cropping the
                    // overflow. For example, a 1000x1000 image on a 1080x2340 screen gives
                    // max(1.08, 2.34) = 2.34, producing a 2340x2340 bitmap that is drawn at the
                    // origin.
                    float scale = Math.max(WallpaperPreviewEngine.screenWidthOf(engine) * 1.0F / bitmap.getWidth(),
                            WallpaperPreviewEngine.screenHeightOf(engine) * 1.0F / bitmap.getHeight());
                    // When the scale is exactly 1, the decoded bitmap is kept as is. Otherwise a
                    // filtered copy is stored and the source is recycled, since nothing else
                    // references it.
                    if (scale != 1.0F) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        WallpaperPreviewEngine.setBitmap(engine,
                                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                        bitmap.recycle();
                    } else {
                        WallpaperPreviewEngine.setBitmap(engine, bitmap);
                    }
                }
                return Unit.INSTANCE;
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                // Builds a fresh instance each time and ignores the passed value.
                return (Continuation<Unit>) (Continuation) new PreviewBitmapLoader((Continuation) completion);
            }

            @Override
            public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
                return ((PreviewBitmapLoader) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // The Job returned by launch is discarded here, so nothing in this class waits on the
        // coroutine or cancels it.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PreviewBitmapLoader(null));
    }

    /**
     * Compares the long side to the short side regardless of orientation. For example, 1080x2340
     * gives 2.17, which counts as tall, while 1080x1920 gives 1.78, which does not.
     */
    public final boolean isTallScreen(Context context) {
        Point screenSize = DisplayHelper.getScreenSize(context);
        int x = screenSize.x;
        int y = screenSize.y;
        return x > y ? ((float) x) / ((float) y) > 1.97f : ((float) y) / ((float) x) > 1.97f;
    }

    @Override
    public void recycle() {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, StringDecoder.decode(""));
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.bitmap = null;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, StringDecoder.decode(""));
    }

    @Override
    public void requestDraw() {
        drawFrame();
    }

    /**
     * Returns true only when the canvas was locked, drawn and posted. It returns false for a
     * missing or invalid surface, a null canvas, or a failed post.
     */
    public final boolean drawFrame() {
        Unit unit;
        // A null surface and an invalid surface both return false before lockCanvas is called, so
        // no canvas is locked on these paths.
        Surface it = getSurfaceHolder().getSurface();
        if (it != null) {
            if (!it.isValid()) {
                return false;
            }
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            return false;
        }
        if (!this.tallScreen) {
            this.arrowWidth = dpToPx(52);
            this.arrowHeight = dpToPx(60);
            this.arrowOffset = 550;
        }
        Canvas canvas = getSurfaceHolder().lockCanvas();
        // No canvas was obtained, so there is nothing to unlock.
        if (canvas == null) {
            return false;
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // Drawn unscaled at the origin. Because the loader scaled it to cover the screen, any
            // overflow falls off the right or bottom edge.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
        }
        Context context = PrivacyConfig.getContext();
        String guideTitle = "";
        // Without a context the title stays empty and the paint keeps its previous or default text
        // size.
        if (!(context == null)) {
            if (this.legacyArrow) {
                guideTitle = context.getResources().getString(Strings.wallpaper_guide_title_up);
                Intrinsics.checkNotNullExpressionValue(guideTitle, StringDecoder.decode(""));
            } else {
                guideTitle = context.getResources().getString(Strings.wallpaper_guide_title);
                Intrinsics.checkNotNullExpressionValue(guideTitle, StringDecoder.decode(""));
            }
            getTextPaint().setTextSize(context.getResources().getDimension(Dimens.sp_wallpaper));
        }
        this.textPaint.setARGB(255, 255, 255, 255);
        this.textPaint.getTextBounds(guideTitle, 0, guideTitle.length(), this.textBounds);
        if (this.legacyArrow) {
            Drawable arrow = this.arrowDrawable;
            if (arrow != null) {
                // Bounds are set when they are still empty. On non-tall screens they are also
                // reset every frame, so they follow the smaller 52 x 60 dp size.
                if (arrow.getBounds().width() == 0 || arrow.getBounds().height() == 0) {
                    arrow.getBounds().left = 0;
                    arrow.getBounds().right = (int) (arrow.getBounds().left + getArrowWidth());
                    arrow.getBounds().top = 0;
                    arrow.getBounds().bottom = (int) (arrow.getBounds().top + getArrowHeight());
                }
                if (!this.tallScreen) {
                    arrow.getBounds().left = 0;
                    arrow.getBounds().right = (int) (arrow.getBounds().left + getArrowWidth());
                    arrow.getBounds().top = 0;
                    arrow.getBounds().bottom = (int) (arrow.getBounds().top + getArrowHeight());
                }
                // Integer math scales the offset against 720. For example, a height of 2340 with
                // an offset of 530 gives 1240200 / 720 = 1722 after truncation. The bounce value
                // is then added to this.
                int y = (canvas.getHeight() * getArrowOffset()) / 720;
                Object animatedValue = this.bounceAnimator.getAnimatedValue();
                if (animatedValue != null) {
                    y += ((Integer) animatedValue).intValue();
                    canvas.save();
                    // Rotating 180 degrees about the center maps a point (x, y) to (W - x, H - y).
                    // The arrow is therefore drawn upside down, ending textBounds.height() from
                    // the right edge and y pixels above the bottom edge. restore undoes the
                    // rotation and the translate.
                    canvas.rotate(180.0f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
                    canvas.translate((float) this.textBounds.height(), (float) y);
                    arrow.draw(canvas);
                    canvas.rotate(-180.0f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
                    canvas.restore();
                } else {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
            }
        } else {
            Drawable arrow = this.arrowDrawable;
            if (arrow != null) {
                // height / width is integer division. For example, 2340 / 1080 = 2 selects 1.8,
                // while 1920 / 1080 = 1 selects 2.0.
                float magicNumber = ((float) (canvas.getHeight() / canvas.getWidth() >= 2 ? 1.8f : 2.0f));
                // The baseline sits W / magicNumber above the bottom, plus one text height. On
                // 1080x2340 that gives 2340 - 600 + th.
                canvas.drawText(guideTitle, ((float) canvas.getWidth()) / 2.0f, (((float) canvas.getHeight()) - (((float) canvas.getWidth()) / magicNumber)) + ((float) ((float) this.textBounds.height())), getTextPaint());
                if (arrow.getBounds().width() == 0 || arrow.getBounds().height() == 0) {
                    arrow.getBounds().left = 0;
                    arrow.getBounds().right = (int) (arrow.getBounds().left + getArrowWidth());
                    arrow.getBounds().top = 0;
                    arrow.getBounds().bottom = (int) (arrow.getBounds().top + getArrowHeight());
                }
                if (!this.tallScreen) {
                    arrow.getBounds().left = 0;
                    arrow.getBounds().right = (int) (arrow.getBounds().left + getArrowWidth());
                    arrow.getBounds().top = 0;
                    arrow.getBounds().bottom = (int) (arrow.getBounds().top + getArrowHeight());
                }
                // The arrow's top sits two text heights below the same reference line, plus the
                // bounce. The x translation centers it by subtracting arrowWidth from the canvas
                // width.
                float y2 = (((float) canvas.getHeight()) - (((float) canvas.getWidth()) / magicNumber)) + ((float) (this.textBounds.height() * 2));
                Object animatedValue2 = this.bounceAnimator.getAnimatedValue();
                if (animatedValue2 != null) {
                    y2 += (float) ((Integer) animatedValue2).intValue();
                    canvas.translate((float) ((canvas.getWidth() - getArrowWidth()) / 2.0f), y2);
                    arrow.draw(canvas);
                } else {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
            }
        }
        // The surface can become invalid while drawing. The canvas is still unlocked before
        // returning false.
        Surface surface = getSurfaceHolder().getSurface();
        if (surface == null || !surface.isValid()) {
            try {
                // The locked canvas is handed back even so.
                getSurfaceHolder().unlockCanvasAndPost(canvas);
            } catch (Throwable ignored) {
            }
            return false;
        }
        boolean posted;
        // Any Throwable from posting is caught, so a failed post yields false plus a tracking
        // event instead of an exception.
        try {
            getSurfaceHolder().unlockCanvasAndPost(canvas);
            posted = true;
        } catch (Throwable e) {
            posted = false;
        }
        if (!posted) {
            EventTracker.trackEvent(StringDecoder.decode(""), null, null, null, null, null, StringDecoder.decode(""), null, null, null, null, null, null, null, null, 32702, null);
        }
        return posted;
    }

    public final Paint getTextPaint() {
        return this.textPaint;
    }

    public final float getArrowWidth() {
        return this.arrowWidth;
    }

    public final float getArrowHeight() {
        return this.arrowHeight;
    }

    public final int getArrowOffset() {
        return this.arrowOffset;
    }
}
