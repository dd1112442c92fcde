/*
 * Holds the effect shaders as GLSL source and, when constructed, compiles and links each into a GL
 * program stored under its effect name. All effects but LUT3D share one GLSL ES 1.0 vertex shader;
 * LUT3D has its own 300 es pair. Compiling happens in the constructor, so it must run on a thread
 * with a current GL context. A shader that fails to compile or link is logged and left out of
 * getPrograms, rather than throwing.
 */
package app.effects.gl.shader;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Compiles the effect shaders once per GL context and keeps their programs by shader name. */
public class ShaderManager {
    /**
     * Positions arrive already in clip space, as Quad.getVertices produces them, and the texture
     * coordinates pass through unchanged as vUv.
     */
    private static final String VERTEX = "attribute vec2 aPosition;\nattribute vec2 aTextureCoord0;\nvarying vec2 vUv;\n"
            + "void main() {\n gl_Position = vec4(aPosition, 0.0, 1.0);\n vUv = aTextureCoord0;\n}";
    /**
     * Shared header of every fragment shader except GroundTile: the input texture and its
     * coordinate.
     */
    private static final String HEAD = "precision mediump float;\nvarying vec2 vUv;\nuniform sampler2D uTexture0;\n";
    /**
     * Weighted grey level of a colour; the three weights sum to 1, so white gives 1.0.
     */
    private static final String LUMA = "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n";

    static final Map<String, String> FRAGMENTS = new HashMap<>();

    static {
        FRAGMENTS.put("OneInput", HEAD + "void main() { gl_FragColor = texture2D(uTexture0, vUv); }");
        // Stretches each channel around 0.5. Example: 0.75 with uContrast 2 gives (0.25 * 2) + 0.5
        // = 1.0; uContrast 1 leaves the colour unchanged.
        FRAGMENTS.put("Contrast", HEAD + "uniform float uContrast;\nvoid main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " gl_FragColor = vec4((c.rgb - 0.5) * uContrast + 0.5, c.a); }");
        // uSaturation 0 gives grey at the pixel's luma, 1 the original, and above 1 pushes colours
        // further from grey.
        FRAGMENTS.put("Saturation", HEAD + "uniform float uSaturation;\n" + LUMA + "void main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " gl_FragColor = vec4(mix(vec3(luma(c.rgb)), c.rgb, uSaturation), c.a); }");
        // Lifts dark pixels most. For luma 0, dark is 1 and uShadows * 0.5 is added; for luma 1,
        // dark is 0 and nothing changes. The result is clamped to 0..1.
        FRAGMENTS.put("Shadows", HEAD + "uniform float uShadows;\n" + LUMA + "void main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " float l = luma(c.rgb); float dark = (1.0 - l) * (1.0 - l);\n"
                + " gl_FragColor = vec4(clamp(c.rgb + uShadows * dark * 0.5, 0.0, 1.0), c.a); }");
        // uTemperature 1 adds 0.2 to red and takes 0.2 from blue; uTint shifts green by 0.2 per
        // unit. The result is clamped to 0..1.
        FRAGMENTS.put("Temperature", HEAD + "uniform float uTemperature;\nuniform float uTint;\nvoid main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " vec3 warm = c.rgb + vec3(uTemperature, 0.0, -uTemperature) * 0.2 + vec3(0.0, uTint, 0.0) * 0.2;\n"
                + " gl_FragColor = vec4(clamp(warm, 0.0, 1.0), c.a); }");
        // Averages 12 samples about 30 degrees apart on a ring 4 pixels from the fragment, so
        // uWidth and uHeight must be the texture size in pixels.
        FRAGMENTS.put("BokenBlur", HEAD + "uniform float uWidth;\nuniform float uHeight;\nvoid main() { vec2 px = vec2(4.0 / uWidth, 4.0 / uHeight);\n"
                + " vec4 s = vec4(0.0); for (int i = 0; i < 12; i++) { float a = float(i) * 0.5236;\n"
                + "  s += texture2D(uTexture0, vUv + vec2(cos(a), sin(a)) * px); }\n gl_FragColor = s / 12.0; }");
        // Averages 9 samples along the uDegree direction, spaced uBlurSize pixels apart, from -4
        // to +4 steps.
        FRAGMENTS.put("MotionBlur", HEAD + "uniform float uBlurSize;\nuniform float uDegree;\nuniform float uWidth;\nuniform float uHeight;\n"
                + "void main() { float r = radians(uDegree); vec2 d = vec2(cos(r) / uWidth, sin(r) / uHeight) * uBlurSize;\n"
                + " vec4 s = vec4(0.0); for (int i = -4; i <= 4; i++) { s += texture2D(uTexture0, vUv + d * float(i)); }\n gl_FragColor = s / 9.0; }");
        // Rotates the pixel position about the centre (in pixels) by 9 angles from -uBlurSize to
        // +uBlurSize degrees and averages the samples.
        FRAGMENTS.put("RadialSpinBlur", HEAD + "uniform float uBlurSize;\nuniform float uImageCenterX;\nuniform float uImageCenterY;\n"
                + "uniform float uWidth;\nuniform float uHeight;\nvoid main() { vec2 p = vUv * vec2(uWidth, uHeight) - vec2(uImageCenterX, uImageCenterY);\n"
                + " vec4 s = vec4(0.0); for (int i = -4; i <= 4; i++) { float a = radians(uBlurSize) * float(i) / 4.0;\n"
                + "  vec2 q = vec2(p.x * cos(a) - p.y * sin(a), p.x * sin(a) + p.y * cos(a)) + vec2(uImageCenterX, uImageCenterY);\n"
                + "  s += texture2D(uTexture0, q / vec2(uWidth, uHeight)); }\n gl_FragColor = s / 9.0; }");
        // Inside the axis-aligned box spanned by the four corners (compared with gl_FragCoord in
        // window pixels), each fragment samples the centre of its uPixelation-pixel cell; outside
        // the box, the image is unchanged.
        FRAGMENTS.put("Pixelation", HEAD + "uniform float uPixelation;\nuniform float uWidth;\nuniform float uHeight;\n"
                + "uniform float uLeftTopX;\nuniform float uLeftTopY;\nuniform float uRightBottomX;\nuniform float uRightBottomY;\n"
                + "uniform float uLeftBottomX;\nuniform float uLeftBottomY;\nuniform float uRightTopX;\nuniform float uRightTopY;\n"
                + "uniform float uCenterX;\nuniform float uCenterY;\n"
                + "void main() { vec2 p = gl_FragCoord.xy;\n bool inside = p.x >= min(uLeftTopX, uLeftBottomX) && p.x <= max(uRightTopX, uRightBottomX)\n"
                + "  && p.y >= min(uLeftBottomY, uRightBottomY) && p.y <= max(uLeftTopY, uRightTopY);\n"
                + " vec2 cell = vec2(uPixelation / uWidth, uPixelation / uHeight);\n"
                + " vec2 uv = inside ? cell * (floor(vUv / cell) + 0.5) : vUv;\n gl_FragColor = texture2D(uTexture0, uv); }");
        // Reads the lookup texture as an 8x8 grid of 64 blue slices in a 512-texel image, blends
        // the two nearest slices by the fractional blue, then mixes with the original by
        // uIntensity.
        FRAGMENTS.put("LUT", HEAD + "uniform sampler2D uTexture1;\nuniform float uIntensity;\nvoid main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " float b = c.b * 63.0; vec2 q1 = vec2(mod(floor(b), 8.0), floor(floor(b) / 8.0));\n"
                + " vec2 q2 = vec2(mod(ceil(b), 8.0), floor(ceil(b) / 8.0));\n"
                + " vec2 t = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
                + " vec4 n = mix(texture2D(uTexture1, q1 * 0.125 + t), texture2D(uTexture1, q2 * 0.125 + t), fract(b));\n"
                + " gl_FragColor = mix(c, vec4(n.rgb, c.a), uIntensity); }");
        // The mask's alpha m either removes the image where the mask is set (uType 0) or keeps
        // only that part. Example: m = 1 with uType 0 gives a fully transparent pixel.
        FRAGMENTS.put("Erase", HEAD + "uniform sampler2D uTexture1;\nuniform int uType;\nvoid main() { vec4 c = texture2D(uTexture0, vUv);\n"
                + " float m = texture2D(uTexture1, vUv).a;\n gl_FragColor = uType == 0 ? c * (1.0 - m) : c * m; }");
        // Fills each fragment with one flat uniform colour and reads no texture.
        FRAGMENTS.put("GroundTile", "precision mediump float;\nuniform vec4 uTileColor0;\nvoid main() { gl_FragColor = uTileColor0; }");
    }

    private static final String LUT3D_VERTEX = "#version 300 es\nin vec2 aPosition;\nin vec2 aTextureCoord0;\nout vec2 vUv;\n"
            + "void main() {\n gl_Position = vec4(aPosition, 0.0, 1.0);\n vUv = aTextureCoord0;\n}";
    /**
     * Needs an OpenGL ES 3.0 context for sampler3D; it samples the 3D table at the pixel's own
     * colour only when uLoadFinished is 1 and uStatus is 0, otherwise it keeps the original.
     */
    private static final String LUT3D = "#version 300 es\nprecision mediump float;\nprecision mediump sampler3D;\nin vec2 vUv;\nout vec4 outColor;\n"
            + "uniform sampler2D uTexture0;\nuniform sampler3D uTexture1;\nuniform float uIntensity;\nuniform int uLoadFinished;\nuniform int uStatus;\n"
            + "void main() { vec4 c = texture(uTexture0, vUv);\n"
            + " vec4 n = uLoadFinished == 1 && uStatus == 0 ? texture(uTexture1, c.rgb) : c;\n"
            + " outColor = mix(c, vec4(n.rgb, c.a), uIntensity); }";

    /**
     * Effect name to linked program id; it holds only ids above 0.
     */
    private final Map<String, Integer> programs = new HashMap<>();

    /** Compiles every effect shader in the current GL context; a failed one is left out. */
    public ShaderManager() {
        // HashMap order is not fixed, but each program is stored under its own name, so the order
        // does not matter.
        for (Map.Entry<String, String> e : FRAGMENTS.entrySet()) {
            put(e.getKey(), VERTEX, e.getValue());
        }
        put("LUT3D", LUT3D_VERTEX, LUT3D);
    }

    private void put(String name, String vertex, String fragment) {
        int program = link(vertex, fragment);
        // link returns 0 on any failure, so a failed effect has no entry, and a lookup for it
        // finds nothing.
        if (program > 0) {
            programs.put(name, program);
        } else {
            Log.w("ShaderManager", "shader " + name + " failed");
        }
    }

    private static int link(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        // Both stages are compiled first, and no program is created when either fails.
        if (vs == 0 || fs == 0) {
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = {0};
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The linked program keeps its code, so the shader objects can be detached and deleted
        // once the link status has been read.
        GLES20.glDetachShader(program, vs);
        GLES20.glDetachShader(program, fs);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = {0};
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // Returns 0 when compilation fails, which link treats as failure.
        return status[0] == 0 ? 0 : shader;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Integer> getPrograms() {
        return programs;
    }
}
