/*
 * Declares one callback for a tab change that takes a single string argument.
 */
package com.elrator.app;

public interface OnTabChangeInterface 
{
	public void onTabChange(String from);
}
