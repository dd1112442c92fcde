/*
 * Zero-argument Kotlin function object whose shared INSTANCE returns a new default Paint on every
 * invoke, so no two callers share one.
 */
package app.core.feature.camera.controller;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final PaintFactory INSTANCE = new PaintFactory();

    public PaintFactory() {
        super(0);
    }

    @Override
    public final Paint invoke() {
        return new Paint();
    }
}
