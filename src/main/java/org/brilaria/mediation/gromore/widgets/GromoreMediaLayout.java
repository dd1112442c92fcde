/*
 * A FrameLayout with no behaviour of its own beyond construction: every constructor ends in the
 * four-argument FrameLayout constructor, and the two-argument form gets there through the mask
 * bridge.
 */
package org.brilaria.mediation.gromore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import common.text.strings.util.Strings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GromoreMediaLayout extends FrameLayout {
    // Default-argument bridge: bits 4 and 8 of the mask replace the style arguments with 0.
    public GromoreMediaLayout(Context context, AttributeSet attributeSet, int i10, int i11, int i12, DefaultConstructorMarker constructorMarker) {
        this(context, attributeSet, (i12 & 4) != 0 ? 0 : i10, (i12 & 8) != 0 ? 0 : i11);
    }

    public GromoreMediaLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // The null check on context runs only after the superclass constructor has returned.
        Intrinsics.checkNotNullParameter(context, Strings.get(""));
    }

    public GromoreMediaLayout(Context context, AttributeSet attributeSet) {
        // Mask 12 is 4 plus 8, so both style slots become 0 regardless of the zeros passed here.
        this(context, attributeSet, 0, 0, 12, null);
        Intrinsics.checkNotNullParameter(context, Strings.get(""));
    }

}
