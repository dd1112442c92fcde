/*
 * Base shader pass for the effect filters. init runs in a fixed order: onPrepare, program lookup
 * by filter name and then by shader name, initTexture, initBuffers, and then attribute and uniform
 * lookups only when a usable program was found. Subclasses fill the empty hooks. The static
 * uniform setters skip location -1 and check for GL errors after each call, and onSizeChanged
 * stores the output size.
 */
package effects.ui;

import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.effects.gl.core.util.GlErrorChecker;
import app.effects.gl.core.util.Quad;
import app.effects.gl.shader.ShaderManager;

/**
 * The shader pass under the effect filters: takes its program from the ShaderManager by filter
 * name (else by shader name), holds the quad's position and index buffers and the output size,
 * and sets uniforms. A location of -1 (not in the shader) is skipped.
 */
public class ShaderUtilsKt extends BaseRenderer {
    /**
     * -1 before init and -2 after init when no program was found; shaderReady is true only for
     * values above 0.
     */
    public int program = -1;
    public boolean shaderReady;
    public int positionAttrib = -1;
    public FloatBuffer positionBuffer;
    public ShortBuffer indexBuffer;
    public Quad shape = new Quad(null, null, null, null, 15, null);
    public int width;
    public int height;
    public boolean enabled = true;

    @Override
    public void init(ShaderManager shaderManager) {
        super.init(shaderManager);
        onPrepare();
        Integer found = shaderManager.getPrograms().get(getFilterName());
        if (found == null) {
            found = shaderManager.getPrograms().get(getShaderName());
        }
        // A found id of 0 also leaves shaderReady false.
        program = found == null ? -2 : found;
        shaderReady = program > 0;
        // Textures and buffers are set up even without a program; only the location lookups are
        // skipped.
        initTexture();
        initBuffers();
        if (shaderReady) {
            fetchAttribLocations();
            fetchUniformLocations();
        }
    }

    public void onPrepare() {
    }

    public void initTexture() {
    }

    public void releaseTexture() {
    }

    public void initBuffers() {
        float[] vertices = shape.getVertices();
        // 4 bytes per float, in a direct buffer in native byte order. position(0) rewinds after
        // put so GL reads from the first vertex.
        positionBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(vertices).position(0);
        // 12 bytes hold six shorts: the triangles (0,1,2) and (1,2,3), which together cover the
        // quad's four vertices.
        indexBuffer = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(new short[]{0, 1, 2, 1, 2, 3}).position(0);
    }

    public void fetchAttribLocations() {
        // -1 when the shader has no aPosition; enableVertexAttrib then does nothing.
        positionAttrib = getAttribLocation("aPosition");
    }

    public void fetchUniformLocations() {
    }

    public void applyUniforms() {
    }

    public int getAttribLocation(String name) {
        return GLES31.glGetAttribLocation(program, name);
    }

    public int getUniformLocation(String name) {
        return GLES31.glGetUniformLocation(program, name);
    }

    /**
     * Runs the GL call, then checks for a GL error labelled with the step number.
     */
    public void runGlCall(Function0<Unit> call, int step) {
        call.invoke();
        logStep(step);
    }

    public void logStep(int step) {
        // A non-strict check labelled like "jdoe ClassName 203".
        GlErrorChecker.INSTANCE.check(getLogTag() + " " + getClassName() + " " + step, false);
    }

    /**
     * unit is the texture unit index, such as 1 for GL_TEXTURE1 in TwoInputFilter.
     */
    public void setSamplerUniform(int location, int unit, int step) {
        if (location >= 0) {
            GLES31.glUniform1i(location, unit);
            logStep(step);
        }
    }

    public void enableVertexAttrib(boolean enable, int location, FloatBuffer buffer, String step) {
        if (!enable || location < 0 || buffer == null) {
            return;
        }
        // The pointer call reads from the buffer's current position, so the buffer is rewound
        // first.
        buffer.position(0);
        // Two floats per vertex (x, y), tightly packed, so the stride is 0.
        GLES31.glVertexAttribPointer(location, 2, GLES31.GL_FLOAT, false, 0, buffer);
        GLES31.glEnableVertexAttribArray(location);
        GlErrorChecker.INSTANCE.check(getLogTag() + " " + getClassName() + " " + step, false);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The quad the filter covers, in 0..1 of the output. */
    public Quad texCoordLocation() {
        return shape;
    }

    public int getProgram() {
        return program;
    }

    public boolean isShaderReady() {
        return shaderReady;
    }

    public int getPositionAttrib() {
        return positionAttrib;
    }

    public FloatBuffer getPositionBuffer() {
        return positionBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLogTag() {
        return "jdoe";
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public String getShaderName() {
        return "OneInput";
    }

    /** The program's name; filters with their own shader name it. */
    public String getFilterName() {
        // By default this equals the shader name, so the second lookup in init repeats the first
        // unless a subclass overrides it.
        return getShaderName();
    }

    public static void setUniformFloat(ShaderUtilsKt filter, int location, float value, String step, int mask, Object marker) {
        if (location >= 0) {
            GLES31.glUniform1f(location, value);
            // The step logged is the uniform location, not the step argument.
            filter.logStep(location);
        }
    }

    public static void setUniformInt(ShaderUtilsKt filter, int location, int value, String step, int mask, Object marker) {
        if (location >= 0) {
            GLES31.glUniform1i(location, value);
            filter.logStep(location);
        }
    }

    /** A size in pixels, sent as a float. */
    public static void setUniformDimension(ShaderUtilsKt filter, int location, int value, String step, int mask, Object marker) {
        // The int is passed on as a float, so 1080 becomes 1080.0f.
        setUniformFloat(filter, location, value, step, mask, marker);
    }

    public static void checkGlError(ShaderUtilsKt filter, String step, boolean strict, int mask, Object marker) {
        // strict counts only when bit 2 of mask is clear: mask 2 with strict true gives a
        // non-strict check.
        GlErrorChecker.INSTANCE.check(step, (mask & 2) == 0 && strict);
    }
}
