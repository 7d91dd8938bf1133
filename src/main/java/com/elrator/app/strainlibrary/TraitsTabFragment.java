/*
 * Shows a strain's traits as a four-row list: flavors, effects, medicinal uses and negatives. The
 * fragment inflates a plain list view, and the owner then passes a map of trait data to
 * setTraitsAdapter, which needs onCreateView to have run first so that traitsListView is set. Each
 * row fills up to ten text slots from its list and reveals the fourth and fifth table rows only as
 * enough entries arrive. A row hides its content when its list is empty; the flavors row does so
 * only when both smell and taste are empty.
 */
package com.elrator.app.strainlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import com.android.lib.fontify.TextView;
import com.elrator.app.Logger;
import com.elrator.app.R;

import java.util.HashMap;

public class TraitsTabFragment extends Fragment {

	ListView traitsListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater comes from the parent of the host activity, not from the passed inflater,
		// so the host activity must be embedded in a parent.
		View view = LayoutInflater.from(getActivity().getParent()).inflate(R.layout.layout_listview, container, false);
		traitsListView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	/**
	 * The map needs "smell" and "taste", whose toString() values are lists joined by ", ". It also
	 * needs "effectsList", "medicinalList" and "negativeList" as String[]. A missing key throws a
	 * NullPointerException, and a wrong type throws a ClassCastException.
	 */
	protected void setTraitsAdapter(HashMap<String, Object> traitsDataHashMap) {
		traitsListView.setAdapter(new StrainDetailsListAdapter(traitsDataHashMap));
	}

	/**
	 * getItem and getItemId are not used for content; getView builds each row straight from the
	 * shared map by its position.
	 */
	private class StrainDetailsListAdapter extends BaseAdapter {

		private HashMap<String, Object> traitsDataHashMap;
		LayoutInflater inflater;

		StrainDetailsListAdapter(HashMap<String, Object> traitsDataHashMap) {
			this.traitsDataHashMap = traitsDataHashMap;
			inflater = LayoutInflater.from(getActivity().getParent().getApplicationContext());
		}

		/**
		 * Positions 0 to 3 each match one case below; any other position would return the cell
		 * unfilled.
		 */
		@Override
		public int getCount() {
			// Traits Length
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new cell, so each row's visibility starts from the layout.
			View traitsview = inflater.inflate(R.layout.layout_traits_cell_view, null);
			LinearLayout traitsLinearLayout = (LinearLayout) traitsview.findViewById(R.id.traitsLinearLayout);
			TextView heading1TV = (TextView) traitsview.findViewById(R.id.heading1TV);
			TextView heading2TV = (TextView) traitsview.findViewById(R.id.heading2TV);
			TextView heading3TV = (TextView) traitsview.findViewById(R.id.heading3TV);
			TextView item1Tv = (TextView) traitsview.findViewById(R.id.item1Tv);
			TextView item2Tv = (TextView) traitsview.findViewById(R.id.item2Tv);
			TextView item3Tv = (TextView) traitsview.findViewById(R.id.item3Tv);
			TextView item4Tv = (TextView) traitsview.findViewById(R.id.item4Tv);
			TextView item5Tv = (TextView) traitsview.findViewById(R.id.item5Tv);
			TextView item6Tv = (TextView) traitsview.findViewById(R.id.item6Tv);
			TextView item7Tv = (TextView) traitsview.findViewById(R.id.item7Tv);
			TextView item8Tv = (TextView) traitsview.findViewById(R.id.item8Tv);
			TextView item9Tv = (TextView) traitsview.findViewById(R.id.item9Tv);
			TextView item10Tv = (TextView) traitsview.findViewById(R.id.item10Tv);
			TableRow tableRow4  = (TableRow) traitsview.findViewById(R.id.tableRow4);
			TableRow tableRow5  = (TableRow) traitsview.findViewById(R.id.tableRow5);
			// Slots are filled in order, and the first missing index throws
			// ArrayIndexOutOfBoundsException, which is caught and stops the filling. Table rows 4
			// and 5 become visible only when execution reaches their setVisibility calls. For
			// example, 8 effects fill item1 to item8 and show tableRow4; index 8 then throws, so
			// tableRow5 stays as laid out.
			switch (position) {
			case 0:
				heading1TV.setVisibility(View.GONE);
				heading2TV.setText(getString(R.string.flavors));
				heading3TV.setVisibility(View.GONE);

				// Smell fills the odd slots (item1, 3, 5, 7, 9) and taste fills the even ones, so
				// the two lists form side-by-side columns. Splitting an empty string yields one
				// empty element, which counts as no smell. For example, "Sweet, Citrus" sets item1
				// and item3, and index 2 then throws.
				String smellStrArray[] = traitsDataHashMap.get("smell").toString().split(", ");
				boolean isNotSmell = false;
				if (smellStrArray.length == 0 || (smellStrArray.length == 1 && smellStrArray[0].isEmpty())) {
					isNotSmell = true;
				}
				try {
					item1Tv.setText(smellStrArray[0]);
					item3Tv.setText(smellStrArray[1]);
					item5Tv.setText(smellStrArray[2]);
					item7Tv.setText(smellStrArray[3]);
					tableRow4.setVisibility(View.VISIBLE);
					item9Tv.setText(smellStrArray[4]);
					tableRow5.setVisibility(View.VISIBLE);
				} catch (ArrayIndexOutOfBoundsException exception) {
					Logger.log("ArrayIndexOutOfBoundsException", " Handled On Smell TextView");
				}

				// isNotSmell stays true only when taste is empty as well, so the cell hides only
				// when both lists are empty. Taste can also show tableRow4 or tableRow5 when it is
				// longer than smell.
				String tasteStrArray[] = traitsDataHashMap.get("taste").toString().split(", ");
				if (isNotSmell && (tasteStrArray.length == 0 || (tasteStrArray.length == 1 && tasteStrArray[0].isEmpty()))) {
					isNotSmell = true;
				} else {
					isNotSmell = false;
				}
				try {
					item2Tv.setText(tasteStrArray[0]);
					item4Tv.setText(tasteStrArray[1]);
					item6Tv.setText(tasteStrArray[2]);
					item8Tv.setText(tasteStrArray[3]);
					tableRow4.setVisibility(View.VISIBLE);
					item10Tv.setText(tasteStrArray[4]);
					tableRow5.setVisibility(View.VISIBLE);
				} catch (ArrayIndexOutOfBoundsException exception) {
					Logger.log("ArrayIndexOutOfBoundsException", "Handled On Taste TextView");
				}

				if (isNotSmell) {
					traitsLinearLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				heading1TV.setVisibility(View.GONE);
				heading2TV.setText(R.string.effectsLable);
				heading3TV.setVisibility(View.GONE);
				String[] effectArray = (String[]) traitsDataHashMap.get("effectsList");
				// An empty array hides the cell, but the filling below still runs and throws at
				// index 0 straight away.
				if (effectArray.length == 0) {
					traitsLinearLayout.setVisibility(View.GONE);
				}
				try {
					item1Tv.setText(effectArray[0]);
					item2Tv.setText(effectArray[1]);
					item3Tv.setText(effectArray[2]);
					item4Tv.setText(effectArray[3]);
					item5Tv.setText(effectArray[4]);
					item6Tv.setText(effectArray[5]);
					item7Tv.setText(effectArray[6]);
					tableRow4.setVisibility(View.VISIBLE);
					item8Tv.setText(effectArray[7]);
					item9Tv.setText(effectArray[8]);
					tableRow5.setVisibility(View.VISIBLE);
					item10Tv.setText(effectArray[9]);
				} catch (ArrayIndexOutOfBoundsException exception) {
					Logger.log("ArrayIndexOutOfBoundsException", "Handled On Effects TextView");
				}
				break;
			case 2:
				heading1TV.setVisibility(View.GONE);
				heading2TV.setText(R.string.medicinalLable);
				heading3TV.setVisibility(View.GONE);
				// This uses the same ten-slot fill as effects, read from medicinalList.
				String[] medicinalArray = (String[]) traitsDataHashMap.get("medicinalList");
				if (medicinalArray.length == 0) {
					traitsLinearLayout.setVisibility(View.GONE);
				}
				try {
					item1Tv.setText(medicinalArray[0]);
					item2Tv.setText(medicinalArray[1]);
					item3Tv.setText(medicinalArray[2]);
					item4Tv.setText(medicinalArray[3]);
					item5Tv.setText(medicinalArray[4]);
					item6Tv.setText(medicinalArray[5]);
					item7Tv.setText(medicinalArray[6]);
					tableRow4.setVisibility(View.VISIBLE);
					item8Tv.setText(medicinalArray[7]);
					item9Tv.setText(medicinalArray[8]);
					tableRow5.setVisibility(View.VISIBLE);
					item10Tv.setText(medicinalArray[9]);
				} catch (ArrayIndexOutOfBoundsException exception) {
					Logger.log("ArrayIndexOutOfBoundsException", "Handled On Medicinal Uses / Aids TextView");
				}
				break;
			case 3:
				heading1TV.setVisibility(View.GONE);
				heading2TV.setText(R.string.negativesLable);
				heading3TV.setVisibility(View.GONE);
				// This uses the same ten-slot fill as effects, read from negativeList.
				String[] NegativesArray = (String[]) traitsDataHashMap.get("negativeList");
				if (NegativesArray.length == 0) {
					traitsLinearLayout.setVisibility(View.GONE);
				}
				try {
					item1Tv.setText(NegativesArray[0]);
					item2Tv.setText(NegativesArray[1]);
					item3Tv.setText(NegativesArray[2]);
					item4Tv.setText(NegativesArray[3]);
					item5Tv.setText(NegativesArray[4]);
					item6Tv.setText(NegativesArray[5]);
					item7Tv.setText(NegativesArray[6]);
					tableRow4.setVisibility(View.VISIBLE);
					item8Tv.setText(NegativesArray[7]);
					item9Tv.setText(NegativesArray[8]);
					tableRow5.setVisibility(View.VISIBLE);
					item10Tv.setText(NegativesArray[9]);
				} catch (ArrayIndexOutOfBoundsException exception) {
					Logger.log("ArrayIndexOutOfBoundsException", "Handled On Negatives TextView");
				}
				break;
			}
			return traitsview;
		}

	}

}
