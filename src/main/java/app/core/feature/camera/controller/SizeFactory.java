/*
 * Zero-argument Kotlin function object whose shared INSTANCE, on every invoke, builds a Size from
 * the x and y of MathUtils.getScreenSize(), read afresh each call.
 */
package app.core.feature.camera.controller;

import android.util.Size;

import com.camera.app.feature.util.MathUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SizeFactory extends Lambda<Size> implements Function0<Size> {
    public static final SizeFactory INSTANCE = new SizeFactory();

    public SizeFactory() {
        super(0);
    }

    @Override
    public final Size invoke() {
        return new Size(MathUtils.getScreenSize().x, MathUtils.getScreenSize().y);
    }
}
