// Small working replacement of the in-house fontify library: a CheckBox with a font from assets.
package com.android.lib.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.getInstance().setFont(this, attrs);
        }
    }
}
