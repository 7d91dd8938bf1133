/*
 * Callback contract that passes on the clicked view and the clicked link text.
 */
package com.elrator.app.utils;

import android.view.View;

public interface TextLinkClickListener {
	public void onTextLinkClick(View textView, String clickedString);
}
