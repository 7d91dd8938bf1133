// Small working replacement of the in-house fontify library: a TextView with a font from assets.
package com.android.lib.fontify;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.ListView;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.getInstance().setFont(this, attrs);
        }
    }

    public void setFont(String fontPath) {
        FontManager.getInstance().setFont(this, fontPath);
    }

    /** fontPathResId is a string resource holding the font path. */
    public void setFont(int fontPathResId) {
        setFont(getContext().getString(fontPathResId));
    }

    /** Scrollable text inside a row of listView (subclasses keep the list from taking the touch). */
    public void setListViewForScrollEnable(ListView listView) {
        setScrollEnable();
    }

    public void setScrollEnable() {
        setVerticalScrollBarEnabled(true);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
