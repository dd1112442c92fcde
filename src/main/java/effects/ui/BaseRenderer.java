/*
 * Base for the renderers here: it holds a debug flag and a ShaderManager, and gives empty
 * lifecycle hooks (draw, render, onSizeChanged, update) for subclasses to override. init must run
 * before getShaderManager, which throws while no manager is set. Two helpers read the current
 * thread's stack trace so subclasses can tag log and error-check messages.
 */
package effects.ui;

import kotlin.jvm.internal.Intrinsics;
import app.effects.gl.shader.ShaderManager;

public class BaseRenderer {
    public boolean debug;
    public ShaderManager shaderManager;

    public BaseRenderer() {
        String simpleName = getClass().getSimpleName();
        // The names are only null-checked here; nothing is stored.
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        Intrinsics.checkNotNullExpressionValue(getClass().getName(), "javaClass.name");
    }

    // Bits of the mask select the default value of the matching argument.
    public static void renderDefaults(BaseRenderer renderer, int[] inputTexID, int fromFbo, int toTex, int mask, Object handler) {
        // A non-null handler is rejected outright, so callers always pass null.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: render");
        }
        // Example: mask 5 replaces inputTexID with {-1, -1} and toTex with -1 but keeps the given
        // fromFbo.
        if ((mask & 1) != 0) {
            inputTexID = new int[]{-1, -1};
        }
        if ((mask & 2) != 0) {
            fromFbo = 0;
        }
        if ((mask & 4) != 0) {
            toTex = -1;
        }
        renderer.render(inputTexID, fromFbo, toTex);
    }

    public final boolean getDebug() {
        return this.debug;
    }

    // Line number of the caller's caller.
    public int getCurrentLine() {
        // Throws ArrayIndexOutOfBoundsException if the stack holds fewer than four frames.
        return Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    // Method name of the caller's caller.
    public String getCurrentMethodName() {
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        Intrinsics.checkNotNullExpressionValue(methodName, "Thread.currentThread().stackTrace[3].methodName");
        return methodName;
    }

    public ShaderManager getShaderManager() {
        ShaderManager manager = this.shaderManager;
        if (manager != null) {
            return manager;
        }
        // The Kotlin helper throws UninitializedPropertyAccessException, so the null return is not
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("shaderManager");
        return null;
    }

    public void init(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        setShaderManager(shaderManager);
    }

    public void draw() {
    }

    public void render(int[] inputTexID, int fromFbo, int toTex) {
        Intrinsics.checkNotNullParameter(inputTexID, "");
    }

    public void onSizeChanged(int width, int height) {
    }

    public void setShaderManager(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "<set-?>");
        this.shaderManager = shaderManager;
    }

    public void update(float f) {
    }
}
