package com.android.app.interfaces;

/**
 * Told by DeleteBudThoughtAsyncTask whether the bud thought at position was deleted.
 */
public interface OnBudThoughtDeleteInterface {

	public void onBudThoughtDelete(int position, boolean isSuccessfull);
}
