/*
 * Callbacks for a strain list screen: one takes a request's response by type, the other builds
 * each row view.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.view.LayoutInflater;
import android.view.View;

public interface StrainListInterface {

	public void onStrainListTaskComplete(int requestType, String response);
	public View getStrainListRowView(int position, LayoutInflater layoutInflater);
}
