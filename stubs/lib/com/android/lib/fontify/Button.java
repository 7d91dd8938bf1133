// Small working replacement of the in-house fontify library: a Button with a font from assets.
package com.android.lib.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.getInstance().setFont(this, attrs);
        }
    }
}
