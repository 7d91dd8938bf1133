package com.elrator.app;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Callbacks for a dispensary's menu: the task result by request type, and one view per menu row.
 */
public interface DisMenuBaseInterface {

	public void onDisMenuTaskComplete(int requestType, String result);

	public View getDisMenuRow(int position, LayoutInflater layoutInflater);
}
