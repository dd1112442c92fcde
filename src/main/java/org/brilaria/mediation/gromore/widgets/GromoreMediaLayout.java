package org.brilaria.mediation.gromore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import common.text.strings.util.Strings;

import common.runtime.internal.ConstructorMarker;
import common.runtime.internal.Sdk;

public final class GromoreMediaLayout extends FrameLayout {
    // Default-argument bridge: bits 4 and 8 of the mask replace the style arguments with 0.
    public GromoreMediaLayout(Context context, AttributeSet attributeSet, int i10, int i11, int i12, ConstructorMarker constructorMarker) {
        this(context, attributeSet, (i12 & 4) != 0 ? 0 : i10, (i12 & 8) != 0 ? 0 : i11);
    }

    public GromoreMediaLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Sdk.init(context, Strings.get(""));
    }

    public GromoreMediaLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, null);
        Sdk.init(context, Strings.get(""));
    }

}
