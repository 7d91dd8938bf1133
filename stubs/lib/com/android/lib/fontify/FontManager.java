// Small working replacement of the in-house fontify library: applies typefaces from font files
// under assets, cached by path.
package com.android.lib.fontify;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import java.util.HashMap;

public class FontManager {

    private static final FontManager INSTANCE = new FontManager();
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /** Applies the optional app:font attribute (a path or a string resource); nothing when absent. */
    public void setFont(android.widget.TextView view, AttributeSet attrs) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("font".equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                setFont(view, resId != 0 ? view.getContext().getString(resId) : attrs.getAttributeValue(i));
                return;
            }
        }
    }

    /** Applies the font file at fontPath under assets, e.g. "fonts/DINRound.ttf". */
    public void setFont(android.widget.TextView view, String fontPath) {
        Typeface typeface;
        synchronized (typefaces) {
            typeface = typefaces.get(fontPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), fontPath);
                    typefaces.put(fontPath, typeface);
                } catch (RuntimeException e) {
                    Log.w("FontManager", "no font " + fontPath, e);
                    return;
                }
            }
        }
        view.setTypeface(typeface);
    }
}
