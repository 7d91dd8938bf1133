/*
 * A HashMap of one strain's fields that reports its strain name from toString and joins its text
 * fields for searching, with the description Base64-decoded first.
 */
package com.elrator.app.strainlibrary;

import android.text.TextUtils;

import com.android.app.utilitypack.utils.CommonUtils;

import java.util.HashMap;

public final class SearchHashMap<K, V> extends HashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() 
	{
		// Falls back to HashMap's own text only when there is no "strain_name" value.
		V stain_name = get("strain_name");
		if (stain_name != null) {
			 return stain_name.toString();
		}
		else 
			return super.toString();		
		
		
	}
	
	
	/**
	 * @return concatenated species, lineage, decoded description, smell and taste
	 */
	public String getAllStrings() 
	{
		
		final String[] allStrings = new String[6];
		
		allStrings[1] = (String) get("species");
		allStrings[2] = (String) get("lineage");
		
		// Only a non-empty description is decoded; otherwise an empty string is used.
		if (!TextUtils.isEmpty((String) get("description"))) {
			allStrings[3] = CommonUtils.DecodeBase64((String) get("description"));
		}
		else {
			allStrings[3] = "";
		}
		allStrings[4] = (String) get("smell");
		allStrings[5] = (String) get("taste");
		
	
		// Parts are joined with no separator, e.g. species "Indica" and lineage "Kush" start the
		// result as "IndicaKush".
		String appended_Str = allStrings[1] + allStrings[2] + allStrings[3] + allStrings[4] + allStrings[5];
		
		return appended_Str;
	}
	
	
	public String getStrainName(){
		
		String strainName = (String) get("strain_name");
		return strainName;
	}
}
