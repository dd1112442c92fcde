/*
 * Draws one flat-coloured quad with a shader program looked up by name in a ShaderManager. init
 * runs in a fixed order: it stores the manager, calls the onInit and onPrepare hooks, resolves the
 * program, reads the aPosition and uTileColor0 locations, and builds the vertex and index buffers.
 * render binds an optional framebuffer, uses the program with blending on, uploads the color,
 * draws six indices and undoes that state, calling logStep after each GL call so GlErrorChecker
 * can report which step failed. draw clears program and readiness, so render returns early until
 * fetchProgram succeeds again.
 */
package effects.ui;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.effects.gl.core.util.GlErrorChecker;
import app.effects.gl.core.util.Quad;
import app.effects.gl.core.util.RgbaColor;
import app.effects.gl.shader.ShaderManager;

public class GroundTileFilter extends BaseRenderer {
    /**
     * When true, the next render rebuilds the vertex buffer from shape once and clears the flag.
     */
    public boolean drawEnabled;
    public String className;
    public String shaderName;
    /**
     * Shader program id: -1 before fetchProgram, -2 when the name is missing or after resetState,
     * positive when usable.
     */
    public int program;
    public int positionAttrib;
    public int colorUniform;
    /**
     * Only fetchProgram sets this true and only resetState sets it false; render draws nothing
     * while it is false.
     */
    public boolean shaderReady;
    public String logTag;
    public String logPrefix;
    public RgbaColor color;
    public Quad shape;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;

    public GroundTileFilter() {
        String simpleName = GroundTileFilter.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.className = simpleName;
        Intrinsics.checkNotNullExpressionValue(GroundTileFilter.class.getName(), "javaClass.name");
        this.logTag = "jdoe";
        // Built from logTag and className, so both must be assigned before this line.
        this.logPrefix = getLogTag() + ' ' + getClassName();
        this.shaderName = "GroundTile";
        this.program = -1;
        this.positionAttrib = -1;
        this.colorUniform = -1;
        this.color = new RgbaColor(0.972549f, 0.972549f, 0.972549f, 1.0f);
        this.shape = new Quad(null, null, null, null, 15, null);
    }

    // Bit 2 of the mask selects the default value (false) for the flag.
    public static void logCodeDefaults(GroundTileFilter filter, String code, boolean strict, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
        }
        if ((mask & 2) != 0) {
            strict = false;
        }
        filter.logCode(code, strict);
    }

    public void buildGeometry() {
        float[] coords = getShape().getVertices();
        // Four bytes per float; the buffer is direct and in native order so GL can read it.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        setVertexBuffer(byteBuffer.asFloatBuffer());
        FloatBuffer vertexBuffer = getVertexBuffer();
        if (vertexBuffer != null) {
            vertexBuffer.put(coords);
        }
        FloatBuffer vertexBuffer2 = getVertexBuffer();
        // put advanced the position to the end; rewinding to 0 lets GL read from the first vertex.
        if (vertexBuffer2 != null) {
            vertexBuffer2.position(0);
        }
        // Two triangles, 0-1-2 and 1-2-3, share the edge 1-2 and together use vertices 0 to 3.
        short[] indices = {0, 1, 2, 1, 2, 3};
        // 12 bytes hold the six shorts at two bytes each.
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(12);
        byteBuffer2.order(ByteOrder.nativeOrder());
        setIndexBuffer(byteBuffer2.asShortBuffer());
        ShortBuffer indexBuffer = getIndexBuffer();
        if (indexBuffer != null) {
            indexBuffer.put(indices);
        }
        ShortBuffer indexBuffer2 = getIndexBuffer();
        if (indexBuffer2 != null) {
            indexBuffer2.position(0);
        }
    }

    public void fetchColorUniform() {
        setColorUniform(GLES31.glGetUniformLocation(getProgram(), "uTileColor0"));
        // The number only labels this check in the GlErrorChecker message.
        logStep(134);
        if (getDebug()) {
            Log.d(getLogTag(), getLogPrefix() + " + " + getCurrentMethodName() + getColorUniform());
        }
    }

    public void fetchPositionAttrib() {
        setPositionAttrib(GLES31.glGetAttribLocation(getProgram(), "aPosition"));
    }

    public void fetchProgram(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        Integer num = (Integer) shaderManager.getPrograms().get(getShaderName());
        // A name missing from the programs map yields -2, which the checks below treat as not
        // ready.
        int intValue = num != null ? num.intValue() : -2;
        setProgram(intValue);
        String status;
        if (getProgram() > 0) {
            status = "";
        } else {
            status = "not ok";
        }
        if (getDebug()) {
            Log.w(getLogTag(), "jdoe " + getClassName() + " shader program: " + getProgram() + ", " + status);
        }
        // Example: a program id of 3 sets shaderReady; -2 logs "not ok" and leaves the flag as it
        // was.
        if (getProgram() > 0) {
            setShaderReady(true);
        }
    }

    public void logCode(String code, boolean strict) {
        Intrinsics.checkNotNullParameter(code, "code");
        // The message joins the log prefix, the method name from the stack trace and the code, so
        // a GL error is reported with where it was checked.
        GlErrorChecker.INSTANCE.check(getLogPrefix() + "" + getCurrentMethodName() + "" + code, strict);
    }

    public void logStep(int step) {
        logCodeDefaults(this, String.valueOf(step), false, 2, null);
    }

    public void onAfterDraw() {
    }

    public void onAttribute(int i) {
    }

    public void onBeforeDraw() {
    }

    public void onDrawStart() {
    }

    public void onInit() {
    }

    public void onPrepare() {
    }

    public void onTextureSize(int i) {
    }

    public void resetState() {
        setProgram(-2);
        setShaderReady(false);
    }

    public void runGlCall(Function0<Unit> call, int step) {
        Intrinsics.checkNotNullParameter(call, "");
        // The call runs first so that logStep checks the GL error it may have raised.
        call.invoke();
        logStep(step);
    }

    public void uploadColor() {
        // A fresh buffer with the four color components (r, g, b, a) is wrapped on every call.
        FloatBuffer wrap = FloatBuffer.wrap(new float[]{getColor().getR(), getColor().getG(), getColor().getB(), getColor().getA()});
        GLES31.glUniform4fv(getColorUniform(), 1, wrap);
        logStep(32);
    }

    @Override
    public void draw() {
        if (getDebug()) {
            Log.d(getLogTag(), Intrinsics.stringPlus(getLogPrefix(), getCurrentMethodName()));
        }
        // Program and readiness are cleared before the hooks run, and the base draw is empty.
        resetState();
        onBeforeDraw();
        onDrawStart();
        onAfterDraw();
        super.draw();
    }

    public int getColorUniform() {
        return this.colorUniform;
    }

    public RgbaColor getColor() {
        return this.color;
    }

    public ShortBuffer getIndexBuffer() {
        return this.indexBuffer;
    }

    public String getLogPrefix() {
        return this.logPrefix;
    }

    public String getLogTag() {
        return this.logTag;
    }

    public int getPositionAttrib() {
        return this.positionAttrib;
    }

    public int getProgram() {
        return this.program;
    }

    public Quad getShape() {
        return this.shape;
    }

    public String getShaderName() {
        return this.shaderName;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    public boolean isDrawEnabled() {
        return this.drawEnabled;
    }

    public boolean isShaderReady() {
        return this.shaderReady;
    }

    public void setColorUniform(int i) {
        this.colorUniform = i;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public void setIndexBuffer(ShortBuffer shortBuffer) {
        this.indexBuffer = shortBuffer;
    }

    public void setPositionAttrib(int i) {
        this.positionAttrib = i;
    }

    public void setProgram(int i) {
        this.program = i;
    }

    public void setShaderReady(boolean shaderReady) {
        this.shaderReady = shaderReady;
    }

    public void setVertexBuffer(FloatBuffer floatBuffer) {
        this.vertexBuffer = floatBuffer;
    }

    @Override
    public void init(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        // Stores the manager first; the steps below depend on this order, since
        // fetchPositionAttrib and fetchColorUniform query the program that fetchProgram sets.
        super.init(shaderManager);
        onInit();
        onPrepare();
        fetchProgram(shaderManager);
        fetchPositionAttrib();
        fetchColorUniform();
        buildGeometry();
    }

    public String getClassName() {
        return this.className;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Width goes to onTextureSize and height to onAttribute; both are empty hooks here.
        onTextureSize(width);
        onAttribute(height);
    }

    @Override
    public void render(int[] inputTexID, final int fromFbo, int toTex) {
        Intrinsics.checkNotNullParameter(inputTexID, "");
        if (fromFbo > 0) {
            runGlCall(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Only a positive fromFbo is bound; the step tag is the line number from
                    // getCurrentLine.
                    GLES31.glBindFramebuffer(36160, fromFbo);
                    return Unit.INSTANCE;
                }
            }, getCurrentLine());
        }
        // Returns without drawing when no program is ready, logging only in debug mode.
        if (!isShaderReady()) {
            if (getDebug()) {
                Log.e("jdoe", "jdoe " + getClassName() + " shader is not ok");
                return;
            }
            return;
        }
        runGlCall(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GLES31.glUseProgram(GroundTileFilter.this.getProgram());
                return Unit.INSTANCE;
            }
        }, 16);
        // Blending is enabled here and disabled again after the draw.
        GLES31.glEnable(3042);
        logStep(28);
        GLES31.glBlendFunc(1, 771);
        logStep(30);
        uploadColor();
        GLES31.glEnableVertexAttribArray(getPositionAttrib());
        logStep(32);
        // The buffer is rebuilt the same way as in buildGeometry, then the flag is cleared so
        // later frames reuse it.
        if (isDrawEnabled()) {
            float[] coords = getShape().getVertices();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            setVertexBuffer(byteBuffer.asFloatBuffer());
            FloatBuffer vertexBuffer = getVertexBuffer();
            if (vertexBuffer != null) {
                vertexBuffer.put(coords);
            }
            FloatBuffer vertexBuffer2 = getVertexBuffer();
            if (vertexBuffer2 != null) {
                vertexBuffer2.position(0);
            }
            setDrawEnabled(false);
        }
        // Two floats per vertex with an 8-byte stride, so shape vertices are read as tightly
        // packed x, y pairs.
        GLES31.glVertexAttribPointer(getPositionAttrib(), 2, 5126, false, 8, getVertexBuffer());
        logStep(36);
        // Draws the six indices built in buildGeometry.
        GLES31.glDrawElements(4, 6, 5123, getIndexBuffer());
        logStep(39);
        GLES31.glDisableVertexAttribArray(getPositionAttrib());
        logStep(50);
        GLES31.glDisable(3042);
        logStep(55);
        GLES31.glUseProgram(0);
        logStep(65);
        if (fromFbo > 0) {
            // Unbinds only when a framebuffer was bound at the start.
            GLES31.glBindFramebuffer(36160, 0);
            logStep(66);
        }
    }

    @Override
    public void update(float f) {
    }
}
