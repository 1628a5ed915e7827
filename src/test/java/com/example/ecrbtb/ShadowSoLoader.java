package com.example.ecrbtb;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native libraries for SoLoader to find (its ApplicationInfo names no native
 * library folder), so loading them is skipped; Fresco then decodes with the platform's decoders.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
