/*
 * Renders the camera preview through an OpenGL pipeline on the GLSurfaceView's GL thread.
 * onSurfaceCreated builds the filters and an external texture, and hands that texture's
 * SurfaceTexture to the surface host. Each new camera frame triggers requestRender. onDrawFrame
 * then pushes the texture through the background filter, the optional effect chain, the compositor
 * and the draw filter to the screen. Surface-size and region changes only set pendingUpdate, so
 * filter sizes are refreshed on the GL thread before the next draw. During a transition the last
 * composited texture runs once through the effect pairs and is faded in by the compositor's alpha,
 * with the layout interpolated between regions, until alpha reaches 1 and the listener is told.
 */
package app.video.core.render.preview.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.camera.preview.ui.size.PreviewSize;
import app.filter.engine.gpu.core.source.MediaSource;
import app.gpu.image.lib.core.filter.EffectFilter;
import app.gpu.image.lib.core.filter.Compositor;
import app.gpu.image.lib.core.filter.base.DrawFilter;
import app.gpu.image.lib.core.filter.base.TextureFilter;
import app.gpu.image.lib.core.util.GlUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import app.video.core.render.geometry.Constants;
import app.video.core.render.surface.SurfaceHost;
import app.video.core.render.preview.effect.EffectChain;
import com.camera.app.feature.util.MathUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements both the renderer callbacks and the frame listener, so GL work happens in the
 * callbacks while frame arrival only schedules a redraw.
 */
public class GlRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Pipeline stages in draw order are background filter, effect chain, effect pairs (transition
     * only), compositor and draw filter; these four are created in onSurfaceCreated when still
     * null.
     */
    public TextureFilter backgroundFilter = null;
    public EffectFilter[] effects = null;
    public Compositor compositor = null;
    public DrawFilter drawFilter = null;

    /**
     * -1 means no external texture exists yet or its creation failed; onSurfaceCreated replaces it
     * for each GL context.
     */
    public int textureId = -1;

    public SurfaceTexture surfaceTexture;
    public SurfaceHost surfaceHost;

    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public int viewWidth;
    public int viewHeight;

    /**
     * Selects the transition branch of onDrawFrame; that branch clears it once the compositor
     * alpha reaches 1.
     */
    public boolean transitioning;
    public boolean transitionDone = false;
    /**
     * Set only when updateFrame runs during a transition; it makes the transition layout
     * interpolate from previousRegion to currentRegion.
     */
    public boolean transitionPending;
    /**
     * True once the effect passes have rendered for the running transition, so later transition
     * frames reuse effectOutputTexture instead of drawing them again.
     */
    public boolean effectsApplied;

    /**
     * Cached output of the background, chain and effect passes for the running transition; -1
     * outside a transition.
     */
    public int effectOutputTexture;
    /**
     * Compositor output of the last normal frame; a transition starts from this texture rather
     * than from the live camera texture.
     */
    public int lastTexture;
    /**
     * Effect chain strength, kept here so a chain built later in queueInput gets the latest value;
     * defaults to 100.
     */
    public int strength;
    /**
     * Set from any thread to ask the next onDrawFrame to resend view sizes to every filter stage.
     */
    public boolean pendingUpdate = false;

    /**
     * Rotations of 90 or 270 swap width and height in computeLayout; onSurfaceChanged resets it to
     * NORMAL.
     */
    public Rotation rotation = Rotation.NORMAL;
    public boolean flipX;

    public TransitionListener listener;
    public EffectChain effectChain = null;
    public GLSurfaceView glView;
    public Context context;

    /**
     * Filled from the SurfaceTexture each frame and passed to the background filter to map the
     * external texture.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Passed to MathUtils.getTextureCoords on every buffer upload; onSurfaceChanged sets it and
     * nothing here clears it.
     */
    public boolean sizeChanged;

    /**
     * Frame placement for computeLayout: aspectRatio and frameHeight pick the fitted frame, and
     * videoWidth and videoHeight, when both are positive, give the source size; -1 marks an unset
     * value.
     */
    public class Region {
        public float aspectRatio = -1.0f;
        public int frameHeight = -1;
        public int frameX = -1;
        public int frameY = -1;
        public int videoWidth = -1;
        public int videoHeight = -1;

        /**
         * Field-by-field copy, so previousRegion keeps its values while currentRegion is changed
         * in place.
         */
        public Region copy() {
            Region r = new Region();
            r.aspectRatio = this.aspectRatio;
            r.frameHeight = this.frameHeight;
            r.frameX = this.frameX;
            r.frameY = this.frameY;
            r.videoWidth = this.videoWidth;
            r.videoHeight = this.videoHeight;
            return r;
        }
    }

    /**
     * updateFrame changes currentRegion in place; previousRegion holds a copy taken just before
     * the last update.
     */
    public Region currentRegion = new Region();
    public Region previousRegion = new Region();

    /**
     * Only stores references and builds buffers; filters and GL objects are made later in
     * onSurfaceCreated, once a GL context exists.
     */
    public GlRenderer(GLSurfaceView view, SurfaceHost surfaceHost, Context context) {
        ScaleType scaleType = ScaleType.CENTER_INSIDE;
        this.textureId = -1;
        this.backgroundFilter = null;
        this.effects = null;
        this.compositor = null;
        this.drawFilter = null;
        this.transitionDone = false;
        this.effectOutputTexture = -1;
        this.lastTexture = -1;
        this.strength = 100;
        this.transformMatrix = new float[16];
        this.glView = view;
        this.surfaceHost = surfaceHost;
        this.context = context;

        // Direct buffers in native byte order at 4 bytes per float, so GL can read them; position
        // is reset to 0 after put so reads start at the first value.
        this.vertexBuffer = ByteBuffer
                .allocateDirect(Constants.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(Constants.VERTICES)).position(0);

        this.texCoordBuffer = ByteBuffer
                .allocateDirect(Constants.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) this.texCoordBuffer.put(Constants.TEXTURE_COORDS)).position(0);
    }

    /**
     * Sends the current view size to every stage that exists. In this class it runs only on the GL
     * thread: from onDrawFrame, from the event queued by queueInput, and after the chain is
     * released.
     */
    public void applyEffects() {
        if (this.effectChain != null) {
            this.effectChain.onOutputSizeChanged(this.viewWidth, this.viewHeight);
            this.effectChain.setInputSize(this.viewWidth, this.viewHeight);
            this.effectChain.setDisplaySize(this.viewWidth, this.viewHeight);
        }

        if (this.backgroundFilter != null) {
            this.backgroundFilter.onOutputSizeChanged(this.viewWidth, this.viewHeight);
            this.backgroundFilter.setTextureSize(this.viewWidth, this.viewHeight);
        }

        if (this.compositor != null) {
            this.compositor.onOutputSizeChanged(this.viewWidth, this.viewHeight);
            this.compositor.setInputSize(this.viewWidth, this.viewHeight);
            this.compositor.setDisplaySize(this.viewWidth, this.viewHeight);
        }

        if (this.effects != null) {
            for (int i = 0; i < this.effects.length; i++) {
                this.effects[i].onOutputSizeChanged(this.viewWidth, this.viewHeight);
                this.effects[i].setInputSize(this.viewWidth, this.viewHeight);
                this.effects[i].setDisplaySize(this.viewWidth, this.viewHeight);
            }
        }

        if (this.drawFilter != null) {
            this.drawFilter.onOutputSizeChanged(this.viewWidth, this.viewHeight);
            this.drawFilter.setInputSize(this.viewWidth, this.viewHeight);
            this.drawFilter.setDisplaySize(this.viewWidth, this.viewHeight);
        }
    }

    /**
     * Passing true makes the next onDrawFrame take the transition branch; the listener is kept and
     * called when the fade completes.
     */
    public void setTransition(boolean value, TransitionListener listener) {
        this.transitioning = value;
        this.listener = listener;
    }

    public void requestRender() {
        if (this.glView != null) {
            this.glView.requestRender();
        }
    }

    /**
     * Result of computeLayout, copied into the compositor by applyLayout.
     */
    public class Layout {
        // viewport
        public int viewWidth = 0;
        public int viewHeight = 0;

        // source position
        public int offsetX = 0;
        public int offsetY = 0;
        public int sourceHeight = 0;

        // source UV mapping
        public float cropX = 0.0f;
        public float scaleX = 1.0f;
        public float cropY = 0.0f;
        public float scaleY = 1.0f;

    }

    public void setScaleType(ScaleType type) {
    }

    /**
     * Fits the region's aspect ratio into the view area left after frameHeight, centres it, and
     * works out how much of the source to crop so the ratios match. Example: view 1080x1920,
     * frameHeight 0, aspectRatio 1.0 and video 1920x1080 give a 1080x1080 frame at offset (0,
     * 420).
     */
    public final Layout computeLayout(Region region) {
        Layout layout = new Layout();
        layout.viewWidth = viewWidth;
        layout.viewHeight = viewHeight;

        int rh = region.frameHeight;
        float rar = region.aspectRatio;
        int w = viewWidth;
        // The region's frameHeight is taken out of the view height before fitting.
        int h = viewHeight - rh;

        // swap width and height if rotated by 90 or 270 degrees
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            int t = w;
            w = h;
            h = t;
        }

        // Example: w 1080 and h 1920 give viewAr 0.5625; with aspectRatio 1.0, diff is positive,
        // so the frame is width-limited to 1080x1080.
        float viewAr = (float) w / (float) h;
        int fw, fh;
        float diff = rar - viewAr;
        if (0.0f == diff) {
            fw = w;
            fh = h;
        } else if (0.0f < diff) {
            // requested aspect ratio is wider than the view
            fw = w;
            fh = (int) (w / rar);
        } else {
            // The requested ratio is narrower than the view, so the frame is height-limited and
            // its width is truncated to an int.
            fw = (int) (h * rar);
            fh = h;
        }

        // source size, falls back to the fitted size when the video size is unknown
        int vw = region.videoWidth;
        int vh = region.videoHeight;
        int sw, sh;
        if (vw > 0 && vh > 0) {
            sw = vw;
            sh = vh;
        } else {
            sw = fw;
            sh = fh;
        }

        // if the area is wider than tall swap source width and height
        if (h < w) {
            int t = sw;
            sw = sh;
            sh = t;
        }

        // offset to center the fitted frame in the view
        int xOff = (w - fw) / 2;
        int yOff = (h - fh) / 2;

        // Source ratio as height over width, compared with the requested ratio to choose which
        // axis to crop; nothing is cropped when they are equal.
        float uvAr = (float) sh / (float) sw;
        float cropX = 0.0f;
        float scaleX = 1.0f;
        float cropY = 0.0f;
        float scaleY = 1.0f;
        if (uvAr != rar) {
            if (uvAr < rar) {
                cropX = 0.0f;
                scaleX = 1.0f;

                // strip top and bottom
                int dw = fw * sw / sh;
                // With fw 1080, sw 1920 and sh 1080, dw is 1920 and cropY = 0.5 * 840 / 1920 =
                // 0.21875, leaving scaleY 0.78125; dw itself comes from integer division and is
                // truncated.
                cropY = 0.5f * Math.abs(dw - fh) / dw;
                scaleY = 1.0f - cropY;
            } else {
                cropY = 0.0f;
                scaleY = 1.0f;

                // strip left and right
                int dh = fh * sh / sw;
                // Mirror of the other branch: dh is the fitted height scaled by the source ratio,
                // and half its excess over fw, relative to dh, becomes cropX.
                cropX = 0.5f * Math.abs(dh - fw) / dh;
                scaleX = 1.0f - cropX;
            }
        }

        layout.offsetX = xOff;
        layout.offsetY = yOff;
        // sourceHeight carries the region's frameHeight, not a size of the source.
        layout.sourceHeight = rh;
        layout.cropX = cropX;
        layout.scaleX = scaleX;
        layout.cropY = cropY;
        layout.scaleY = scaleY;

        return layout;
    }

    /**
     * Needs the compositor built in onSurfaceCreated; the values take effect on the compositor's
     * next drawToTexture.
     */
    public final void applyLayout(Layout layout) {
        this.compositor.setViewWidth(layout.viewWidth);
        this.compositor.setViewHeight(layout.viewHeight);
        this.compositor.setOffsetX(layout.offsetX);
        this.compositor.setOffsetY(layout.offsetY);
        this.compositor.setSourceHeight(layout.sourceHeight);
        this.compositor.setCropX(layout.cropX);
        this.compositor.setScaleX(layout.scaleX);
        this.compositor.setCropY(layout.cropY);
        this.compositor.setScaleY(layout.scaleY);
    }


    /**
     * Only records the new region and flags; the GL work follows on the next onDrawFrame. face
     * supplies only the aspect ratio, and frameX and frameY are left as they were.
     */
    public void updateFrame(PreviewSize face,
                            int frameHeight, int videoWidth, int videoHeight,
                            boolean transitionOnBlink) {
        // Swap region
        this.previousRegion = currentRegion.copy();
        currentRegion.aspectRatio = face.getAspectRatio();
        currentRegion.frameHeight = frameHeight;
        currentRegion.videoWidth = videoWidth;
        currentRegion.videoHeight = videoHeight;

        // Sizes are resent to the filters on the next frame.
        pendingUpdate = true;
        // A change made during a transition is animated from previousRegion to currentRegion
        // instead of jumping.
        if (this.transitioning) {
            this.transitionPending = true;
        }
    }

    /**
     * The chain exists as soon as this returns, but its source, strength and sizes are set later,
     * on the GL thread.
     */
    public void queueInput(MediaSource source) {
        if (this.effectChain == null) {
            this.effectChain = new EffectChain();
        }
        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Re-made on the GL thread when tryRelease has dropped the chain after this event
                // was queued.
                if (getEffectChain(GlRenderer.this) == null) GlRenderer.this.effectChain = new EffectChain();
                getEffectChain(GlRenderer.this).setSource(getContext(GlRenderer.this), source);
                getEffectChain(GlRenderer.this).setStrength(strength);
                applyEffects();
                // A chain that ends up with no filters is released and dropped, so the draw path
                // skips it.
                tryRelease(GlRenderer.this);
            }
        });
        // Asks for a frame so the new source is drawn without waiting for the next camera frame.
        this.glView.requestRender();
    }

    /**
     * Needs the filters and SurfaceTexture from onSurfaceCreated. Every call takes the latest
     * camera frame through updateTexImage, even during a transition, where that frame is not
     * drawn.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Size propagation happens here on the GL thread, before any stage draws.
        if (pendingUpdate) {
            applyEffects();
            pendingUpdate = false;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);
        this.backgroundFilter.setTransformMatrix(this.transformMatrix);

        if (!this.transitioning) {
            // external texture
            int textureId = this.textureId;
            // apply background filter
            textureId = this.backgroundFilter.drawToTexture(textureId);
            // apply effect chain
            if (this.effectChain != null) {
                textureId = this.effectChain.drawToTexture(textureId);
            }
            // Normal frames use full opacity and mode -1; alpha is set back to 0 after drawing, so
            // a later transition fades in from 0.
            this.compositor.setAlpha(1.0f);
            this.compositor.setMode(-1);
            applyLayout(computeLayout(currentRegion));
            // apply compositor
            textureId = this.compositor.drawToTexture(textureId);

            uploadBuffers();

            // draw to screen
            this.drawFilter.onDraw(textureId, this.vertexBuffer, this.texCoordBuffer);
            this.compositor.setAlpha(0.0f);
            // Clears the transition state, so the next transition redoes the effect passes from
            // the new lastTexture.
            this.effectsApplied = false;
            this.effectOutputTexture = -1;
            this.transitionDone = false;
            this.lastTexture = textureId;
        } else {
            // The transition source is the last normal frame's output, not the camera texture.
            int textureId = this.lastTexture;

            if (this.effectsApplied == false) {
                textureId = this.backgroundFilter.drawToTexture(textureId);

                if (this.effectChain != null) {
                    textureId = this.effectChain.drawToTexture(textureId);
                }

                // effect filters run in pairs with opposite directions
                for (int i = 0; i < (this.effects.length / 2); ++i) {
                    // Pass scale cycles 1, 2, 3 by pair index; the six default filters make three
                    // pairs at scales 1, 2 and 3, each run with direction 1 and then -1.
                    float strength = (i % 3) + 1;

                    this.effects[2 * i].mode = 1;
                    this.effects[2 * i].direction = 1;
                    this.effects[2 * i].scale = strength;
                    textureId = this.effects[2 * i].drawToTexture(textureId);

                    this.effects[2 * i + 1].mode = 1;
                    this.effects[2 * i + 1].direction = -1;
                    this.effects[2 * i + 1].scale = strength;
                    textureId = this.effects[2 * i + 1].drawToTexture(textureId);
                }

                this.effectOutputTexture = textureId;
                this.effectsApplied = true;
            } else {
                textureId = this.effectOutputTexture;
            }

            // Mode 1 with the compositor's current alpha draws the transition blend.
            this.compositor.setMode(1);

            // The layout is reapplied on every transition frame while transitionDone is false. A
            // pending change is interpolated by the current alpha: alpha 0.5 between frame heights
            // 0 and 200 gives 100.
            if (this.transitionDone == false) {
                if (this.transitionPending) {
                    float beta = this.compositor.getAlpha();
                    applyLayout(computeLayout(interpolateRegion(previousRegion, currentRegion, beta)));
                } else {
                    applyLayout(computeLayout(currentRegion));
                }
            }
            textureId = compositor.drawToTexture(textureId);

            uploadBuffers();

            this.drawFilter.onDraw(textureId, this.vertexBuffer, this.texCoordBuffer);

            // Alpha rises by 0.05 per frame from 0, so the fade lasts about twenty frames. At 1
            // the flags are cleared, the listener is called on the GL thread, and the next frame
            // takes the normal branch.
            float alpha = this.compositor.getAlpha() + 0.05f;
            if (alpha >= 1.0f) {
                alpha = 1.0f;

                this.transitionDone = true;
                this.transitioning = false;
                this.transitionPending = false;

                if (this.listener != null) {
                    this.listener.onTransitionDone();
                }
            }
            this.compositor.setAlpha(alpha);
        }
    }

    /**
     * Only schedules a draw, since updateTexImage must run on the GL thread inside onDrawFrame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.glView.requestRender();
    }

    /**
     * Every size change resets rotation to NORMAL, and sizeChanged changes the texture coordinates
     * used from then on.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // view port
        GLES20.glViewport(0, 0, width, height);

        this.viewWidth = width;
        this.viewHeight = height;
        this.rotation = Rotation.NORMAL;
        this.sizeChanged = true;
        this.pendingUpdate = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GL10.GL_DITHER);
        // glClearColor clamps each component to 1.0, so the clear colour is white with zero alpha.
        GLES20.glClearColor(255.0f, 255.0f, 255.0f, 0);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Filter objects are created once and kept, but init runs on every call, for each new GL
        // context.
        if (this.backgroundFilter == null) {
            this.backgroundFilter = new TextureFilter(this.context);
        }
        this.backgroundFilter.init();

        // init composite filter
        if (this.compositor == null) {
            this.compositor = new Compositor(this.context);
        }
        this.compositor.init();

        // init effect filters
        if (this.effects == null) {
            // Six effect filters by default, used as three pairs in the transition branch.
            this.effects = new EffectFilter[6];
            for (int i = 0; i < this.effects.length; ++i) {
                this.effects[i] = new EffectFilter(this.context);
            }
        }
        for (int i = 0; i < this.effects.length; ++i) {
            this.effects[i].init();
        }


        // init draw filter
        if (this.drawFilter == null) {
            this.drawFilter = new DrawFilter(this.context);
        }
        this.drawFilter.init();

        // The external texture and SurfaceTexture are made for each new GL context; if creation
        // returns -1, surfaceTexture stays null and that null goes to the host.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        this.textureId = GlUtils.createExternalTexture();
        if (this.textureId != -1) {
            this.surfaceTexture = new SurfaceTexture(textureId);
            this.surfaceTexture.setOnFrameAvailableListener(this);
        }
        this.surfaceHost.setSurfaceTexture(this.surfaceTexture);
    }

    /**
     * Static entry point used by the anonymous event in queueInput.
     */
    public static void tryRelease(GlRenderer renderer) {
        renderer.releaseEffectChainIfIdle();
    }

    /**
     * Needs a non-null chain. When its filter list is empty, the chain is released and dropped,
     * and the remaining stages get their sizes again.
     */
    public final void releaseEffectChainIfIdle() {
        if (this.effectChain.getFilters().isEmpty() && this.effectChain.getFilters().size() == 0) {
            this.effectChain.release();
            this.effectChain = null;
            applyEffects();
        }
    }


    /**
     * Static accessor used from the anonymous event in queueInput.
     */
    public static Context getContext(GlRenderer renderer) {
        return renderer.context;
    }

    /**
     * May return null after tryRelease has dropped the chain.
     */
    public static EffectChain getEffectChain(GlRenderer renderer) {
        return renderer.effectChain;
    }

    /**
     * Called on the GL thread once per completed fade.
     */
    public interface TransitionListener {
        void onTransitionDone();
    }

    /**
     * Stored even when there is no chain, so queueInput passes it to a chain made later.
     */
    public void setStrength(int strength) {
        this.strength = strength;
        if (this.effectChain == null) return;
        this.effectChain.setStrength(strength);
    }

    /**
     * t of 0 gives a and t of 1 gives b; for example a 0.5, b 1.0 and t 0.25 give 0.625.
     */
    public final float lerp(float a, float b, float t) {
        return (1 - t) * a + t * b;
    }

    /**
     * The int cast truncates toward zero: lerpInt(0, 5, 0.5f) is 2.
     */
    public final int lerpInt(int a, int b, float t) {
        return (int) ((1 - t) * a + t * b);
    }

    /**
     * Starts from a copy of a, so the video size and frame position come from a; only frameHeight
     * and aspectRatio move toward b as t goes from 0 to 1.
     */
    public Region interpolateRegion(Region a, Region b, float t) {
        Region oRegion = a.copy();
        oRegion.frameHeight = lerpInt(a.frameHeight, b.frameHeight, t);
        oRegion.aspectRatio = lerp(a.aspectRatio, b.aspectRatio, t);
        return oRegion;
    }

    /**
     * Called before every screen draw. Texture coordinates come from MathUtils for the current
     * rotation, flipX and sizeChanged, and positions are reset to 0 so the draw filter reads from
     * the start.
     */
    public final void uploadBuffers() {
        float[] vertexCoords = Constants.VERTICES;
        float[] textureCoords = MathUtils.getTextureCoords(rotation, flipX, sizeChanged);

        // upload vertex coord
        ((Buffer) this.vertexBuffer).clear();
        ((Buffer) this.vertexBuffer.put(vertexCoords)).position(0);

        // upload texture coord
        ((Buffer) this.texCoordBuffer).clear();
        ((Buffer) this.texCoordBuffer.put(textureCoords)).position(0);
    }

}
