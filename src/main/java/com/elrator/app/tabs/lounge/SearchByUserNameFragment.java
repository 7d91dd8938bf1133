/*
 * Shows a list backed by SearchByUserNameAdapter, keeps a reference to the host activity's search
 * button, and redraws the list each time the fragment resumes.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elrator.app.R;
import com.elrator.app.adapters.SearchByUserNameAdapter;
import com.elrator.app.utils.SharedPref;

public class SearchByUserNameFragment extends Fragment {
	
	Button searchButton;
	SearchByUserNameAdapter searchByUserNameAdapter;
	ListView listView;
	
	String userId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The user id is read through the parent activity's application context and, unlike in the
		// lounge tabs, is kept even when empty.
		userId = SharedPref.getUserDetailsFromSP(getActivity().getParent().getApplicationContext()).get("UserId");
		View rowView = inflater.inflate(R.layout.layout_listview, null,false);
		listView = (ListView) rowView.findViewById(R.id.listView);
		
		searchByUserNameAdapter = new SearchByUserNameAdapter(getActivity(),this);
		
		listView.setAdapter(searchByUserNameAdapter);
		
		 // The cast requires the host activity to be SearchUserAndHashtagActivity; any other host
		 // throws ClassCastException.
		 searchButton = ((SearchUserAndHashtagActivity)getActivity()).searchButton;
		
		return rowView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws the list on every resume so it shows any changes to the adapter's data made
		// while the fragment was paused.
		searchByUserNameAdapter.notifyDataSetChanged();
	}
}
