/*
 * Inflates a plain list and attaches a SearchByHashtagAdapter built from the activity and this
 * fragment; nothing is loaded here.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrator.app.R;
import com.elrator.app.adapters.SearchByHashtagAdapter;

public class SearchByHashtagFragment extends Fragment {

	SearchByHashtagAdapter searchByHashtagAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout root's parameters are not resolved against
		// the container.
		View rowView = inflater.inflate(R.layout.layout_listview, null,false);
		ListView listView = (ListView) rowView.findViewById(R.id.listView);
		
		searchByHashtagAdapter = new SearchByHashtagAdapter(getActivity(),this);
		
		listView.setAdapter(searchByHashtagAdapter);
		
		return rowView;
	}
}
