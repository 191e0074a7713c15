/*
 * Keeps one Typeface per asset path in a static map, loading it with Typeface.createFromAsset on
 * the first request and returning the cached instance on later ones.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static Map<String, Typeface> fontMap = new HashMap<String, Typeface>();

    public static Typeface getFont(String fontName,Context context) {
        Typeface tf = fontMap.get(fontName);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
            fontMap.put(fontName, tf);
        }
        return tf;
    }
}
