/*
 * Shows a searchable list of artists for the user to pick from, then hands the choice back to the
 * screen that opened it. The list arrives in the launching intent's "Artist" extra, and when that
 * list is empty it is fetched with a Volley POST and parsed with Gson. Either way the full list is
 * sorted into artistDtoArrayList and copied into filteredArtistDtoArrayList, which the adapter
 * displays and row clicks index into. Typing filters names by prefix; tapping a row returns the
 * ArtistDto, while the keyboard's Done action returns the typed text. Each result is set with
 * result code 402 and also passed straight to the caller's static instance with request code 401
 * before the activity finishes.
 */
package com.elrator.app.strain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dto.ArtistDto;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistListActivity extends Activity {

	private ListView artistListView;
	/**
	 * artistDtoArrayList is the full sorted list; filteredArtistDtoArrayList is what the list
	 * shows, and publishResults points it at a new list on each filter pass.
	 */
	private ArrayList<ArtistDto> artistDtoArrayList, filteredArtistDtoArrayList;
	private ArtistAdapter artistAdapter;
	/**
	 * Names the launching screen; it is compared with three screen names to pick which static
	 * instance receives the result.
	 */
	private String fromWhere;
	private EditText artistET;
	private ImageButton cancelSearchIBtn;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_artist_name_list);

		// Created before any load, so generateArtistNameFromArtistDtoList can addAll into it and
		// getCount reports zero rows until data arrives.
		filteredArtistDtoArrayList = new ArrayList<ArtistDto>();

		artistListView = (ListView) findViewById(R.id.dispListView);
		artistET = (EditText) findViewById(R.id.otherArtistET);
		cancelSearchIBtn = (ImageButton) findViewById(R.id.crossSearchBtn);
		// Stays hidden until some text is typed; afterTextChanged makes it visible.
		cancelSearchIBtn.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.brand_list_progressbar);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey("fromWhere")) {
			fromWhere = bundle.getString("fromWhere");
		}

		// Only these three callers make the activity read the "Artist" extra; that list object is
		// then the one the server fetch clears and fills.
		if (fromWhere.equals("AddNewTabFragment")
				|| fromWhere.equals("ShowAndUpdateStrainActivity")
				|| fromWhere.equals("AddStrainActivity")) {
			artistDtoArrayList = (ArrayList<ArtistDto>) bundle
					.getSerializable("Artist");
			if (artistDtoArrayList.size() == 0) {
				getArtistListFromServer();
			} else {
				// Collections.sort relies on ArtistDto being Comparable, so the row order comes
				// from its compareTo.
				Collections.sort(artistDtoArrayList);
				generateArtistNameFromArtistDtoList();
			}
		}

		artistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				CommonUtils.hideKeyboard(getApplicationContext(), artistET);
				// The index is into the filtered list, so it matches the row on screen: with
				// filter "b" showing Bob and Bill, index 1 returns Bill.
				ArtistDto artistDto = filteredArtistDtoArrayList.get(index);
				Intent intent = new Intent();
				intent.putExtra("artistDto", artistDto);
				// The intent goes out twice: through setResult for the normal activity result, and
				// through the direct call below with request code 401.
				setResult(402, intent);

				if (ArtistListActivity.this.fromWhere
						.equals("AddStrainActivity")) {
					AddStrainActivity.addStrainActivity
							.onActivtyResultInterface(
									401,
									402, intent);
				}

				if (ArtistListActivity.this.fromWhere
						.equals("AddNewTabFragment")) {
					AddNewTabFragment.addNewTabFragment
							.onActivtyResultInterface(
									401,
									402, intent);
				}

				if (ArtistListActivity.this.fromWhere
						.equals("ShowAndUpdateStrainActivity")) {
					ShowAndUpdateStrainActivity.showAndUpdateStrainActivity
							.onActivityResult(401,
									402, intent);

				}
				ArtistListActivity.this.finish();
			}
		});

		artistET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable searchText) {
				if (artistAdapter != null) {
					// The filter reads a copy of the full list taken when it is created, so going
					// from "ab" back to "a" searches every name again.
					artistAdapter.getFilter().filter(searchText);
				}
				// Only this line shows the button; deleting the text by hand leaves it visible,
				// and only its own click hides it again.
				if (ArtistListActivity.this.cancelSearchIBtn.getVisibility() == View.INVISIBLE
						&& searchText.length() > 0) {
					ArtistListActivity.this.cancelSearchIBtn
							.setVisibility(View.VISIBLE);
				}
			}
		});

		// Done returns the typed text under "artistName" instead of an ArtistDto under
		// "artistDto", so the receiver must check which extra is present.
		artistET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean DONE = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					CommonUtils.hideKeyboard(getApplicationContext(), artistET);
					String artistName = ArtistListActivity.this.artistET
							.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("artistName", artistName);
					setResult(402, intent);
					if (ArtistListActivity.this.fromWhere
							.equals("AddStrainActivity")) {
						AddStrainActivity.addStrainActivity
								.onActivtyResultInterface(
										401,
										402, intent);
					}

					if (ArtistListActivity.this.fromWhere
							.equals("AddNewTabFragment")) {
						AddNewTabFragment.addNewTabFragment
								.onActivtyResultInterface(
										401,
										402, intent);

					}

					if (ArtistListActivity.this.fromWhere
							.equals("ShowAndUpdateStrainActivity")) {
						ShowAndUpdateStrainActivity.showAndUpdateStrainActivity
								.onActivityResult(
										401,
										402, intent);

					}
					ArtistListActivity.this.finish();
					DONE = true;
				}
				// True consumes the Done action; any other action returns false and gets the
				// default handling.
				return DONE;
			}
		});

		cancelSearchIBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which filters on "", and every name
				// starts with "", so the full list comes back.
				artistET.setText("");
				v.setVisibility(View.INVISIBLE);
			}
		});

		// Set up after the listeners, which is why afterTextChanged checks for null; the server
		// response runs later, so it finds the adapter already set.
		artistAdapter = new ArtistAdapter();
		artistListView.setAdapter(artistAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CommonUtils.hideKeyboard(getApplicationContext(), artistET);
	}


	/**
	 * Clears the list, shows the progress bar and posts an empty JSON body; the list returned is
	 * the same object, still empty, because filling happens later in onResponse.
	 */
	protected ArrayList<ArtistDto> getArtistListFromServer() {
		artistDtoArrayList.clear();
		progressBar.setVisibility(View.VISIBLE);
		String tag_json_obj = "getArtistListJsonObjReqTag";
		String urlString = "https://api.example/production/api1.5/api.php?rquest=artistList";
		JSONObject jsonObject = new JSONObject();
		Logger.log("request parameter json object = ", jsonObject.toString());

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlString, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						progressBar.setVisibility(View.GONE);
						try {
							Logger.log("response = ", response.toString());
							// A missing "success" key throws JSONException, which is logged below
							// and leaves the list empty; only "1" leads to parsing.
							String status = response.getString("success");
							String msg = null;
							// "msg" is optional; a missing key leaves msg null, and only a
							// non-empty message is shown as a toast.
							try {
							msg  = response.getString("msg");
							} catch(JSONException je){ }
							if(msg != null && !msg.equalsIgnoreCase("")){
								Toast.makeText(ArtistListActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							if (status.equals("1")) {
							JSONArray artistListJsonArray = response.getJSONArray("Artist");
							ArtistDto artistDto;
							for (int i = 0; i < artistListJsonArray.length(); i++) {
								// Each array element is turned back into JSON text and parsed by
								// Gson into an ArtistDto.
								artistDto = gson.fromJson(artistListJsonArray.get(i).toString(), ArtistDto.class);
								artistDtoArrayList.add(artistDto);
							}
							Collections.sort(artistDtoArrayList);
							generateArtistNameFromArtistDtoList();
							// The rows become visible only after this, because the adapter reads
							// filteredArtistDtoArrayList, which was just filled.
							artistAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Logger.log("Exception ", "Exception = " + e.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressBar.setVisibility(View.GONE);
						// The list was cleared at the start and nothing was added, so this always
						// takes the empty branch and shows the no-artist dialog.
						generateArtistNameFromArtistDtoList();
						volleyError.printStackTrace();
					}
				});
		ElraTorApp.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
		return artistDtoArrayList;
	}

	/**
	 * Either warns that the list is empty or appends every artist to the filtered list; it is
	 * called once per load, when the filtered list is still empty.
	 */
	private void generateArtistNameFromArtistDtoList() {
		if (artistDtoArrayList.size() == 0) {
			String message = getResources().getString(R.string.no_artist_found);
			DialogUtils.showFinishDialog(this, "Alert!", message);
		} else
			filteredArtistDtoArrayList.addAll(artistDtoArrayList);
	}


	/**
	 * Reads the activity's fields directly instead of keeping its own copy of the data.
	 */
	private class ArtistAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		public ArtistAdapter() {
		}

		@Override
		public int getCount() {
			// Follows whichever list filteredArtistDtoArrayList currently points to, so the count
			// changes as soon as publishResults swaps it.
			return filteredArtistDtoArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.disp_or_strain_listrow_item,
					null);
			com.android.lib.fontify.TextView artistNameTV = (com.android.lib.fontify.TextView) view
					.findViewById(R.id.dispListViewRowTextView);
			artistNameTV.setText(filteredArtistDtoArrayList.get(position)
					.getArtistName());
			return view;
		}

		@Override
		public Filter getFilter() {
			// afterTextChanged calls getFilter on every keystroke, so each new filter copies the
			// full list as it is at that moment.
			final ArrayList<ArtistDto> allArtists = new ArrayList<ArtistDto>(artistDtoArrayList);
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					// The field now points at the filter's new list.
					filteredArtistDtoArrayList = (ArrayList<ArtistDto>) results.values;
					// Filter runs performFiltering on a worker thread and publishResults on the UI
					// thread, so the field swap and the refresh happen on the UI thread.
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<ArtistDto> FilteredArrayNames = new ArrayList<ArtistDto>();

					// Both sides are lowercased and matched as a prefix: "ma" matches "Madonna"
					// and "MAX" but not "Emma".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < allArtists.size(); i++) {
						String artistName = null, DataNames = null;
						artistName = allArtists.get(i)
								.getArtistName();
						DataNames = artistName;
						if (DataNames.toLowerCase().startsWith(
								constraint.toString())) {
							FilteredArrayNames
									.add(allArtists.get(i));
						}
					}

					// count and values are read by publishResults, which uses only values as the
					// new shown list.
					results.count = FilteredArrayNames.size();
					results.values = FilteredArrayNames;
					Logger.log("VALUES", results.values.toString());

					return results;
				}
			};
			return filter;
		}
	}
}
