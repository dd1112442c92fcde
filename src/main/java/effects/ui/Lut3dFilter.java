/*
 * Applies a three-dimensional lookup table to an input texture in a single draw. setLutData turns
 * raw bytes into a direct buffer, works out the cube size and marks the table for upload. render
 * binds the input on texture unit 0 and the table on unit 1, and onTextureBound then uploads any
 * pending table into the texture just bound. initTexture must run before render when no table
 * texture is passed in, since textureId starts at -1.
 */
package effects.ui;

import android.opengl.GLES31;
import android.util.Log;

import app.effects.gl.core.util.TextureRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Lut3dFilter extends OneInputFilter {
    public String className;
    public String filterName = "LUT3D";
    public float intensity = 1.0f;
    public int intensityLocation = -1;
    /**
     * Edge length of the cube, 8 until setLutData derives it from the data length.
     */
    public int lutSize = 8;
    public ByteBuffer lutBuffer;
    public byte[] lutData;
    /**
     * True from construction and after each non-null setLutData, and false once onTextureBound has
     * uploaded, so a table goes up once rather than on every frame.
     */
    public boolean needsUpload;
    /**
     * Starts at -1, which initTexture treats as not yet created.
     */
    public int textureId;

    public Lut3dFilter() {
        String simpleName = Lut3dFilter.class.getSimpleName();
        this.className = simpleName;
        this.needsUpload = true;
        this.textureId = -1;
    }

    @Override
    public void initTexture() {
        super.initTexture();
        // A texture is only created while none exists, so repeated calls keep the same id.
        if (getTextureId2() < 0) {
            setTextureId2(TextureRegistry.INSTANCE.createTexture());
            if (getDebug()) {
                String tag = getLogTag();
                StringBuilder append = new StringBuilder().append(getLogTag()).append(" ").append(getClassName()).append("  + ");
                String label = getCurrentMethodName();
                StringBuilder message = append.append(label).append(" initTexture mTexID1: ");
                label = String.valueOf(getTextureId2());
                Log.d(tag, message.append(label).toString());
            }
        }
    }

    public boolean isNeedsUpload() {
        return this.needsUpload;
    }

    @Override
    public void fetchAttribLocations() {
        super.fetchAttribLocations();
        bindAttribute(getAttribLocation("aTextureCoord1"));
    }

    public int getLutSize() {
        return this.lutSize;
    }

    @Override
    public void fetchUniformLocations() {
        // Unlike the other filters, this does not call the parent's version, so only these three
        // lookups happen here.
        setTexCoordLocation(getUniformLocation("uTexture0"));
        setTexture1Location(getUniformLocation("uTexture1"));
        this.intensityLocation = getUniformLocation("uIntensity");
    }

    public ByteBuffer getLutBuffer() {
        return this.lutBuffer;
    }

    public void setLutSize(int i) {
        this.lutSize = i;
    }

    @Override
    public void onTextureBound(int i) {
        // Its argument is not used; the upload goes to whatever texture render has just bound on
        // unit 1.
        if (isNeedsUpload()) {
            // The pixel-store setting is changed to 1 only for this upload and put back to 4
            // afterwards, so other uploads see the restored value.
            GLES31.glPixelStorei(3317, 1);
            // Uploads a cube of lutSize texels on each side, reading lutBuffer from the position
            // setLutData left at 0.
            GLES31.glTexImage3D(32879, 0, 6407, getLutSize(), getLutSize(), getLutSize(), 0, 6407, 5121, getLutBuffer());
            GLES31.glPixelStorei(3317, 4);
            // Clearing the flag keeps later frames from uploading the same table again.
            setNeedsUpload(false);
        }
    }

    @Override
    public String getFilterName() {
        return this.filterName;
    }

    public void setTexture1Location(int i) {
    }

    public void setNeedsUpload(boolean z) {
        this.needsUpload = z;
    }

    public void bindAttribute(int i) {
    }

    /**
     * A null array only clears lutData; the size, buffer and upload flag keep their previous
     * values.
     */
    public void setLutData(byte[] bArr) {
        this.lutData = bArr;
        if (bArr != null) {
            // For a 1,536-byte table, 1536 / 3 gives 512 texels, and the cube root gives a size of
            // 8.
            int length = bArr.length;
            // The data holds size^3 RGB texels, three bytes each
            setLutSize((int) Math.cbrt(length / 3));
            // The buffer is direct and in native byte order for the GL call, and is allocated at
            // four times the data length.
            setLutBuffer(ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()));
            ByteBuffer lutBuffer = getLutBuffer();
            if (lutBuffer != null) {
                lutBuffer.put(this.lutData);
            }
            lutBuffer = getLutBuffer();
            if (lutBuffer != null) {
                // Rewinding is needed because put leaves the position after the data, and the
                // upload reads from the current position.
                lutBuffer.position(0);
            }
            setNeedsUpload(true);
        }
    }

    public int getTextureId2() {
        return this.textureId;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    public void setLutBuffer(ByteBuffer byteBuffer) {
        this.lutBuffer = byteBuffer;
    }

    public final void setIntensity(float f) {
        this.intensity = f;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    /**
     * A positive i is a framebuffer drawn into and unbound at the end. The incoming i2 is
     * overwritten below, and inputTexID must hold at least one element, because element 0 is
     * always read.
     */
    @Override
    public void render(int[] inputTexID, int i, int i2) {
        if (i > 0) {
            GLES31.glBindFramebuffer(36160, i);
        }
        // With no ready program, the method returns without drawing.
        if (!isShaderReady()) {
            return;
        }
        GLES31.glUseProgram(getProgram());
        StringBuilder append = new StringBuilder().append(getLogTag()).append(getClassName());
        String label = getCurrentMethodName();
        // Each checkGlError gets its own suffix, so a logged error points to the step just before
        // it.
        ShaderUtilsKt.checkGlError(this, append.append(label).append("16").toString(), false, 2, null);
        // Blending is on only around this draw and is switched off again before the method
        // returns.
        GLES31.glEnable(3042);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("28").toString(), false, 2, null);
        GLES31.glBlendFunc(1, 771);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("30").toString(), false, 2, null);
        GLES31.glActiveTexture(33984);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("200").toString(), false, 2, null);
        int inputTexture;
        // A positive id in element 0 wins; with {0}, the filter's own getTextureId() is drawn
        // instead.
        if (inputTexID[0] > 0) {
            inputTexture = inputTexID[0];
        } else {
            inputTexture = getTextureId();
        }
        GLES31.glBindTexture(3553, inputTexture);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("201").toString(), false, 2, null);
        setSamplerUniform(getUniformLocation("uTexture0"), 0, 202);
        GLES31.glActiveTexture(33985);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("200").toString(), false, 2, null);
        // A second id in the array takes the place of the table texture; with a one-element array,
        // the texture from initTexture is used.
        if (inputTexID.length >= 2) {
            i2 = inputTexID[1];
        } else {
            i2 = getTextureId2();
        }
        GLES31.glBindTexture(32879, i2);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("201").toString(), false, 2, null);
        setSamplerUniform(getUniformLocation("uTexture1"), 1, 202);
        // Runs after the bind, so a pending upload fills the table texture now bound on unit 1.
        onTextureBound(i2);
        // Fixed values each frame: uLoadFinished is 1 and uStatus is 0.
        ShaderUtilsKt.setUniformInt(this, getUniformLocation("uLoadFinished"), 1, null, 4, null);
        ShaderUtilsKt.setUniformInt(this, getUniformLocation("uStatus"), 0, null, 4, null);
        // Uniforms are set here because the program is already in use, and uniform calls apply to
        // the current program.
        applyUniforms();
        enableVertexAttrib(true, getPositionAttrib(), getPositionBuffer(), "36");
        enableVertexAttrib(true, getPositionLocation(), getVertexBuffer(), "380");
        GLES31.glDrawElements(4, 6, 5123, getIndexBuffer());
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("39").toString(), false, 2, null);
        GLES31.glDisableVertexAttribArray(getPositionAttrib());
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("50").toString(), false, 2, null);
        GLES31.glDisableVertexAttribArray(getPositionLocation());
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("51").toString(), false, 2, null);
        GLES31.glDisable(3042);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("55").toString(), false, 2, null);
        // Unbinds the input from unit 0 and releases the program, so later passes start without
        // this filter's state.
        GLES31.glActiveTexture(33984);
        GLES31.glBindTexture(3553, 0);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("60").toString(), false, 2, null);
        GLES31.glUseProgram(0);
        append = new StringBuilder().append(getLogTag()).append(getClassName());
        label = getCurrentMethodName();
        ShaderUtilsKt.checkGlError(this, append.append(label).append("65").toString(), false, 2, null);
        if (i > 0) {
            GLES31.glBindFramebuffer(36160, 0);
        }
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        ShaderUtilsKt.setUniformFloat(this, this.intensityLocation, this.intensity, null, 4, null);
    }

    public void setTextureId2(int i) {
        this.textureId = i;
    }
}
