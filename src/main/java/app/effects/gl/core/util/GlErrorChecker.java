package app.effects.gl.core.util;

import android.opengl.GLES20;
import android.util.Log;

/** Reads the GL error after a step; strict turns an error into an exception. */
public final class GlErrorChecker {
    public static final GlErrorChecker INSTANCE = new GlErrorChecker();

    private GlErrorChecker() {
    }

    public void check(String step, boolean strict) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlErrorChecker", step + ": glError " + error);
            if (strict) {
                throw new IllegalStateException(step + ": glError " + error);
            }
        }
    }
}
