package com.elrator.app;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Callbacks from the notification request back to its screen, and one view per notification row.
 */
public interface ElraTorNotificationInterface {

	public void onNotificationTaskComplete(int requestType, String result);

	public View getNotificationRowView(int position, LayoutInflater layoutInflater);
}
