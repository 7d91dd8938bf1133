/*
 * Declares two int-indexed callbacks: one builds a row view, one takes a string result.
 */
package com.elrator.app;

import android.view.LayoutInflater;
import android.view.View;

public interface ReViewBudBaseInterface {
	public View getDisReviewRow(final int i, LayoutInflater layoutInflater);
	public void onDisReviewTaskComplete(final int i,String str);
}
