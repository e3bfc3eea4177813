/*
 * Loads two Roboto fonts from app assets on first use and caches them in static fields, with one
 * load flag per font. currentTypeface holds the font from the last successful request, and both
 * getters return it.
 */
package com.telsanex.android.Utils;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.telsanex.android.AEApplication;

public class TypeFaceUtils {
    private static boolean lightLoaded = false;
    private static boolean regularLoaded = false;
    private static Typeface currentTypeface;
    private static Typeface lightTypeface;
    private static Typeface regularTypeface;

    public static Typeface getLightTypeface() {
        try {
            if (!lightLoaded) {
                lightTypeface = Typeface.createFromAsset(AEApplication.getAppContext().getAssets(), "fonts/Roboto-Light.ttf");
                lightLoaded = true;
            }
            currentTypeface = lightTypeface;
        } catch (RuntimeException e) {
            Log.w("TypefaceUtil", "Failed to create /system/fonts/Roboto-Light.ttf");
        }
        // After a load failure the flag stays false, so the next call retries. The value returned
        // is then the previous currentTypeface, which may be the other font or null.
        return currentTypeface;
    }

    private static Typeface getRegularTypeface() {
        try {
            if (!regularLoaded) {
                regularTypeface = Typeface.createFromAsset(AEApplication.getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
                regularLoaded = true;
            }
            currentTypeface = regularTypeface;
        } catch (RuntimeException e) {
            Log.w("TypefaceUtil", "Failed to create /system/fonts/Roboto-Regular.ttf");
        }
        return currentTypeface;
    }

    /**
     * Applies regularTypeface only when getRegularTypeface returns non-null; otherwise the
     * TextView keeps its current font.
     */
    public static void applyRegularTypeface(TextView tv) {
        if (getRegularTypeface() != null) {
            tv.setTypeface(regularTypeface);
        }
    }
}
