/*
 * Draws a quad sampling one input texture: the texture passed as inputTexID[0] when it is
 * positive, otherwise its own texture, which initTexture creates through TextureRegistry only
 * while textureId is negative. Texture coordinates live in vertexCoords and a direct float buffer;
 * setVertexCoords and initBuffers keep the two in step. render binds an optional framebuffer, uses
 * the program with blending on, binds the texture, sets the sampler uniform, calls onTextureBound
 * and then applyUniforms, draws six indices and undoes that state in turn.
 */
package effects.ui;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.effects.gl.core.util.TextureRegistry;

public class OneInputFilter extends ShaderUtilsKt {
    public int textureId;
    /**
     * Holds the location of the aTextureCoord0 attribute, set in fetchAttribLocations.
     */
    public int positionLocation;
    /**
     * Holds the location of the uTexture0 sampler uniform, set in fetchUniformLocations.
     */
    public int texCoordLocation;
    public FloatBuffer vertexBuffer;
    /**
     * The eight floats form four x, y pairs covering 0 to 1 on both axes.
     */
    public float[] vertexCoords;
    public String logTag;
    public String className;
    public String shaderName;

    public OneInputFilter() {
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.className = simpleName;
        Intrinsics.checkNotNullExpressionValue(getClass().getName(), "javaClass.name");
        this.logTag = "jdoe";
        this.shaderName = "OneInput";
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.vertexCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        // 32 bytes fit the eight floats; the buffer stays empty until initBuffers or
        // setVertexCoords fills it.
        this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // -1 means no texture yet, which initTexture checks.
        this.textureId = -1;
    }

    @Override
    public void initTexture() {
        // Creates a texture only once; releaseTexture sets the id back to -1 so a later call
        // creates a new one.
        if (getTextureId() < 0) {
            setTextureId(TextureRegistry.INSTANCE.createTexture());
            if (getDebug()) {
                Log.d(getLogTag(), getLogTag() + " " + getClassName() + " " + getCurrentMethodName() + " initTexture mTexID0: " + getTextureId());
            }
        }
    }

    @Override
    public void initBuffers() {
        super.initBuffers();
        setVertexBuffer(ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer());
        FloatBuffer vertexBuffer = getVertexBuffer();
        FloatBuffer put = vertexBuffer.put(getVertexCoords());
        // Rewinds after put so GL reads from the first float.
        put.position(0);
    }

    @Override
    public void fetchAttribLocations() {
        super.fetchAttribLocations();
        setPositionLocation(getAttribLocation("aTextureCoord0"));
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        setTexCoordLocation(getUniformLocation("uTexture0"));
    }

    @Override
    public void releaseTexture() {
        TextureRegistry.INSTANCE.deleteTexture(getTextureId());
        setTextureId(-1);
    }

    // Hook invoked right after the input texture has been bound.
    public void onTextureBound(int textureId) {
    }

    @Override
    public void render(int[] inputTexID, final int fromFbo, int toTex) {
        Intrinsics.checkNotNullParameter(inputTexID, "");
        if (fromFbo > 0) {
            runGlCall(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    GLES31.glBindFramebuffer(36160, fromFbo);
                    return Unit.INSTANCE;
                }
            }, 111);
        }
        if (!isShaderReady()) {
            if (getDebug()) {
                Log.e("jdoe", "jdoe2 " + getClass().getName() + " shader is not ok");
                return;
            }
            return;
        }
        runGlCall(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GLES31.glUseProgram(getProgram());
                return Unit.INSTANCE;
            }
        }, 16);
        GLES31.glEnable(3042);
        logStep(28);
        GLES31.glBlendFunc(1, 771);
        logStep(30);
        GLES31.glActiveTexture(33984);
        logStep(200);
        int texId;
        // Example: the default inputTexID {-1, -1} from renderDefaults fails this test, so the
        // filter's own textureId is bound. An empty array throws here.
        if (inputTexID[0] > 0) {
            texId = inputTexID[0];
        } else {
            texId = getTextureId();
        }
        GLES31.glBindTexture(3553, texId);
        logStep(201);
        // The sampler uniform is set to 0, with 202 as the step tag.
        setSamplerUniform(getTexCoordLocation(), 0, 202);
        // onTextureBound runs after the bind and before applyUniforms and the draw.
        onTextureBound(texId);
        applyUniforms();
        // Both attributes are enabled before the draw and disabled after it, in the same order.
        enableVertexAttrib(true, getPositionAttrib(), getPositionBuffer(), "36");
        enableVertexAttrib(true, getPositionLocation(), getVertexBuffer(), "38");
        GLES31.glDrawElements(4, 6, 5123, getIndexBuffer());
        logStep(39);
        GLES31.glDisableVertexAttribArray(getPositionAttrib());
        logStep(50);
        GLES31.glDisableVertexAttribArray(getPositionLocation());
        logStep(51);
        GLES31.glDisable(3042);
        logStep(55);
        // Unbinds the texture so it is not left bound after this filter.
        GLES31.glBindTexture(3553, 0);
        logStep(60);
        GLES31.glUseProgram(0);
        logStep(65);
        if (fromFbo > 0) {
            GLES31.glBindFramebuffer(36160, 0);
            logStep(66);
        }
    }

    public void setTextureId(int i) {
        this.textureId = i;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public void setPositionLocation(int i) {
        this.positionLocation = i;
    }

    public int getPositionLocation() {
        return this.positionLocation;
    }

    public void setTexCoordLocation(int i) {
        this.texCoordLocation = i;
    }

    public int getTexCoordLocation() {
        return this.texCoordLocation;
    }

    public void setVertexBuffer(FloatBuffer floatBuffer) {
        this.vertexBuffer = floatBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    public void setVertexCoords(float[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Arrays of any other length are ignored and keep the current coordinates.
        if (8 == value.length) {
            // The clone keeps later changes to the caller's array from reaching the stored
            // coordinates.
            Object clone = value.clone();
            this.vertexCoords = (float[]) clone;
            // A new direct buffer sized 4 bytes per float replaces the old one, and is rewound
            // after put.
            setVertexBuffer(ByteBuffer.allocateDirect(this.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer());
            FloatBuffer vertexBuffer = getVertexBuffer();
            vertexBuffer.put(this.vertexCoords);
            FloatBuffer vertexBuffer2 = getVertexBuffer();
            vertexBuffer2.position(0);
        }
    }

    public float[] getVertexCoords() {
        return this.vertexCoords;
    }

    @Override
    public String getLogTag() {
        return this.logTag;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public String getShaderName() {
        return this.shaderName;
    }
}
