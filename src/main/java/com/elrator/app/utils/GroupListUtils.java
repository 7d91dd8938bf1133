/*
 * Splits a list from a GetProductionDto result into fixed-size rows, returned as a map from row
 * index 0, 1, 2 and so on to that row's items.
 */
package com.elrator.app.utils;

import com.elrator.app.Logger;
import com.elrator.app.dto.GetProductionDto;
import com.elrator.app.dto.LocalMenuDataArray;
import com.elrator.app.dto.NeverTriedDataArray;
import com.elrator.app.dto.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupListUtils {

	/**
	 * Packs the never-tried items of result entry 1 four per row; 10 items give rows 0 and 1 with
	 * 4 each and row 2 with 2. An empty list gives an empty map; fewer than 2 result entries makes
	 * get(1) fail.
	 */
	public  static HashMap<Integer, List<NeverTriedDataArray>> getNeverTriedList(GetProductionDto list)
	{
		HashMap<Integer, List<NeverTriedDataArray>> mListDataChild = new HashMap<Integer, List<NeverTriedDataArray>>();

		
		
		
		List<NeverTriedDataArray> neverTriedList = list.getResult().get(1).getNeverTriedDataArray();
		Logger.log("size = " , list.getResult().size()+"");
		Logger.log("get(0) " , list.getResult().get(1).toString());
		Logger.log("neverTriedList =  " , neverTriedList.toString());
		
		int row = 0;
		// i advances only inside the inner loop, which stops when the list runs out, so the outer
		// loop ends after the last partial row.
		for (int i = 0; i < neverTriedList.size();) {
			List<NeverTriedDataArray> temp = new ArrayList<NeverTriedDataArray>();
			for (int j = 0; j < 4; j++) {
				if (i < neverTriedList.size())
					temp.add(neverTriedList.get(i));
				else
					break;
				
				i++;
			}
			mListDataChild.put(row, temp);
			row++;
		}
		return mListDataChild;
	}
	
	/**
	 * Same packing on the local-menu items of result entry 0, two per row; 5 items give rows of 2,
	 * 2 and 1.
	 */
	public  static HashMap<Integer, List<LocalMenuDataArray>> getLocalMenuriedList(GetProductionDto list)
	{
		HashMap<Integer, List<LocalMenuDataArray>> mListDataChild = new HashMap<Integer, List<LocalMenuDataArray>>();

		List<LocalMenuDataArray> neverTriedList = list.getResult().get(0).getLocalMenuDataArray();
		int row = 0;
		for (int i = 0; i < neverTriedList.size();) {
			List<LocalMenuDataArray> temp = new ArrayList<LocalMenuDataArray>();
			for (int j = 0; j < 2; j++) {
				if (i < neverTriedList.size())
					temp.add(neverTriedList.get(i));
				else
					break;
				i++;
			}
			mListDataChild.put(row, temp);
			row++;
		}
		return mListDataChild;
	}
}
