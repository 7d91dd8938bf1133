package com.elrator.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.ElraTorNotificationInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification rows; built by the owner screen (an Activity) through getNotificationRowView.
 */
public class LoungeNotificationPTRListAdapter extends RowListAdapter {

	private ElraTorNotificationInterface notificationInterface;

	public LoungeNotificationPTRListAdapter(ElraTorNotificationInterface notificationInterface, ArrayList<HashMap<String, String>> notificationList) {
		super((Context) notificationInterface, notificationList);
		this.notificationInterface = notificationInterface;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return notificationInterface.getNotificationRowView(position, layoutInflater);
	}
}
