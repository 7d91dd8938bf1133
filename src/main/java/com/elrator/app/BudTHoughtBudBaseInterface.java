package com.elrator.app;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Callbacks from the bud thought list request back to its screen, one view per bud thought row, and
 * the comment screen's result (onActivtyResultInterface, code 301: a post's new comment count).
 */
public interface BudTHoughtBudBaseInterface extends onActivityResultInterface {

	public void onBudThoughtTaskComplete(int requestType, String result);

	public View getBudThoughtRowView(int position, View convertView, LayoutInflater layoutInflater);
}
