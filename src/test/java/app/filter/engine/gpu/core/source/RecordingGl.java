/*
 * Robolectric GLES20 shadow that hands out uniform locations as indexes into a list of names and
 * records every float or int uniform value under its name, plus a count of glDrawElements calls.
 * Its state is static and shared by every test in the process, so callers must clear it between
 * tests.
 */
package app.filter.engine.gpu.core.source;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Robolectric's GL, except that uniform locations are numbered by name and set values are kept. */
@Implements(GLES20.class)
public class RecordingGl extends ShadowGLES20 {
    public static final List<String> names = new ArrayList<>();
    public static final Map<String, Float> values = new HashMap<>();
    public static int draws;

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        // The first request for a name appends it, so every later lookup of that name returns the
        // same index, whichever program asks.
        return names.indexOf(name);
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        // The location must come from glGetUniformLocation; any other value has no entry and
        // names.get throws IndexOutOfBoundsException.
        values.put(names.get(location), value);
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        // Ints are stored as floats so one map serves both setters; sampler unit 0, for example,
        // is kept as 0f.
        values.put(names.get(location), (float) value);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, java.nio.Buffer indices) {
        draws++;
    }
}
