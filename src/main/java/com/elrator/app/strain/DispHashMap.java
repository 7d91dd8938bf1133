/*
 * A HashMap whose toString gives its "DispensaryName" value, or the usual map text when that is
 * null.
 */
package com.elrator.app.strain;

import java.util.HashMap;

public class DispHashMap<K, V> extends HashMap<K, V> {


	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		V dispName = get("DispensaryName");
		return dispName != null ? dispName.toString() : super.toString();

	}

}
