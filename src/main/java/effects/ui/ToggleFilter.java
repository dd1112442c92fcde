/*
 * OneInputFilter that keeps its own enabled flag and class name and otherwise draws exactly as its
 * parent.
 */
package effects.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleFilter extends OneInputFilter {
    public boolean enabled;
    public String className;

    public ToggleFilter() {
        String simpleName = ToggleFilter.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.className = simpleName;
        Intrinsics.checkNotNullExpressionValue(ToggleFilter.class.getName(), "javaClass.name");
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stores the flag; nothing in this class reads it to skip drawing.
        this.enabled = enabled;
    }

    @Override
    public String getClassName() {
        return this.className;
    }
}
