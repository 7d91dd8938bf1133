package com.elrator.app;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Callbacks from the bud data request back to its screen.
 */
public interface BudBaseInterface {
	

	/**
	 * 
	 * @param requestType type of the finished request
	 * @param responseString
	 */
	public void onBudTaskComplete(int requestType, String responseString);


	public void disablePTRIfDataListIsEmpty(int noOfRecords);

	//Inflate Row view
	public View getRowView(int position,LayoutInflater layoutInflater);
}
