package com.test.olamide.illumination;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * AppCompat 23's TintResources hands DrawableInflater the JVM's class loader, which can't see
 * Robolectric's framework classes; this puts the framework's own loader in its place.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @RealObject
    private DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // Only the system loader is replaced; any other loader passed in is kept.
        if (classLoader == ClassLoader.getSystemClassLoader()) {
            classLoader = DrawableInflater.class.getClassLoader();
        }
        // @Direct calls the real constructor instead of this shadow again, so it does not recurse.
        reflector(DrawableInflaterReflector.class, realInflater).__constructor__(res, classLoader);
    }

    @ForType(DrawableInflater.class)
    interface DrawableInflaterReflector {
        @Direct
        void __constructor__(Resources res, ClassLoader classLoader);
    }
}
