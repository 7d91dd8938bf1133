/*
 * Feeds an ExpandableListView with three fixed groups whose child rows are pie charts with
 * colour-coded legends. Group 0 draws journal data, group 1 draws experience counts and group 2
 * draws medicinal counts. The header list gives each group's title and order, and a shared map
 * from title to child list supplies the data; the list type is chosen by position, so positions 0,
 * 1 and 2 must hold journal, experience and medicinal lists. getChildrenCount decides how many
 * rows each group shows, and getChildView picks a name-and-count list, turns its counts into
 * floats for PieChartNew and fills the legend slots. In groups 1 and 2 a find button opens
 * StrainListActivity through the parent TabGroupActivity, passing the chart label and the first
 * five effect names.
 */
package com.elrator.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.app.ChartActivity;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.StrainListActivity;
import com.elrator.app.dto.ExperienceCount;
import com.elrator.app.dto.Journal;
import com.elrator.app.dto.MedicinalCount;
import com.elrator.app.dto.NameAndCountStringDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.PieChartNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour is selected by group position, never by header text, so reordering the header list
 * changes which cast is applied to which map value.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to inflate rows and resolve colours. In the find-button handlers it is also cast to
	 * ChartActivity, so it must be a ChartActivity whenever such a button can be clicked.
	 */
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, Object> _listDataChild;

	/**
	 * Keeps the caller's list and map by reference, so later changes to them are seen the next
	 * time the list view queries the adapter.
	 */
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, Object> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	// The journal group returns a single entry; the experience and medicinal groups return their whole list.
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		Object temp = null;
		if (groupPosition == 0) {
			// The map value is looked up by the title at this header position. If the map has no
			// entry for that title, get returns null and the chained get throws
			// NullPointerException.
			temp = ((List<Journal>) this._listDataChild.get(this._listDataHeader.get(groupPosition))).get(childPosititon); 
		}
		if (groupPosition == 1) {
			temp = (List<ExperienceCount>) this._listDataChild.get(this._listDataHeader.get(groupPosition)); 
		}
		if (groupPosition == 2) {
			temp = (List<MedicinalCount>) this._listDataChild.get(this._listDataHeader.get(groupPosition)); 

		}
		return temp;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	/**
	 * Builds one chart row per call. Each group branch inflates a fresh chart_row and replaces the
	 * recycled convertView, so no chart or legend state carries over between rows. A group
	 * position outside 0 to 2 returns the passed convertView untouched.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Group 0 has at most two rows. Row 0 charts the first journal's profile, falling back to
		// the second journal's species list, and row 1 charts the second journal's species list.
		if (groupPosition == 0){
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the inflater does not apply the root's XML layout
		// parameters against the list.
		convertView = infalInflater.inflate(R.layout.chart_row, null);

		// There are nine legend slots, each with a name, a colour swatch and a count. Slots 6 to 9
		// also sit in wrapping layouts that this branch makes visible only when their slot gets
		// filled.
		PieChartNew txtListChild = (PieChartNew) convertView.findViewById(R.id.placeholder);
		LinearLayout chartDataLL6 = (LinearLayout) convertView.findViewById(R.id.chartData6LL);
		LinearLayout chartDataLL7 = (LinearLayout) convertView.findViewById(R.id.chartData7LL);
		LinearLayout chartDataLL8 = (LinearLayout) convertView.findViewById(R.id.chartData8LL);
		LinearLayout chartDataLL9 = (LinearLayout) convertView.findViewById(R.id.chartData9LL);
		TextView effect1 = (TextView) convertView.findViewById(R.id.effect_1);
		TextView effect2 = (TextView) convertView.findViewById(R.id.effect_2);
		TextView effect3 = (TextView) convertView.findViewById(R.id.effect_3);
		TextView effect4 = (TextView) convertView.findViewById(R.id.effect_4);
		TextView effect5 = (TextView) convertView.findViewById(R.id.effect_5);
		TextView effect6 = (TextView) convertView.findViewById(R.id.effect_6);
		TextView effect7 = (TextView) convertView.findViewById(R.id.effect_7);
		TextView effect8 = (TextView) convertView.findViewById(R.id.effect_8);
		TextView effect9 = (TextView) convertView.findViewById(R.id.effect_9);
		TextView chartName = (TextView) convertView.findViewById(R.id.chart_name);

		TextView effect1Color = (TextView) convertView.findViewById(R.id.effect_1_color);
		TextView effect2Color = (TextView) convertView.findViewById(R.id.effect_2_color);
		TextView effect3Color = (TextView) convertView.findViewById(R.id.effect_3_color);
		TextView effect4Color = (TextView) convertView.findViewById(R.id.effect_4_color);
		TextView effect5Color = (TextView) convertView.findViewById(R.id.effect_5_color);
		TextView effect6Color = (TextView) convertView.findViewById(R.id.effect_6_color);
		TextView effect7Color = (TextView) convertView.findViewById(R.id.effect_7_color);
		TextView effect8Color = (TextView) convertView.findViewById(R.id.effect_8_color);
		TextView effect9Color = (TextView) convertView.findViewById(R.id.effect_9_color);

		TextView effect1Count = (TextView) convertView.findViewById(R.id.effect_1_count);
		TextView effect2Count = (TextView) convertView.findViewById(R.id.effect_2_count);
		TextView effect3Count = (TextView) convertView.findViewById(R.id.effect_3_count);
		TextView effect4Count = (TextView) convertView.findViewById(R.id.effect_4_count);
		TextView effect5Count = (TextView) convertView.findViewById(R.id.effect_5_count);
		TextView effect6Count = (TextView) convertView.findViewById(R.id.effect_6_count);
		TextView effect7Count = (TextView)convertView.findViewById(R.id.effect_7_count);
		TextView effect8Count = (TextView) convertView.findViewById(R.id.effect_8_count);
		TextView effect9Count = (TextView) convertView.findViewById(R.id.effect_9_count);


		Button findBtn = (Button) convertView.findViewById(R.id.find__button_on_chart);
		


		// In group 0, getChild returns the single Journal at childPosition.
		Journal journal = (Journal) getChild(groupPosition, childPosition);
		
		if (childPosition == 0) {
			
			// Row 0 hides the find button and attaches no click handler to it.
			findBtn.setVisibility(View.INVISIBLE);
			String chartNameString = "";
			// Starting from an empty list means that if the fallback below throws, the size check
			// still sees zero rather than null.
			List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

			// The profile list is charted only when this journal's species list is non-null and
			// its profile list is non-empty. Otherwise the chart switches to the species list of
			// the journal at the next position.
			if (journal.getSpecies() != null
					&& journal.getProfile().size() != 0) {
				tempList = journal.getProfile();
				chartNameString = "Profile";

			} else {

				// no profile data: show the species chart of the next entry instead
				try {
					// If there is no journal at childPosition+1, the IndexOutOfBoundsException is
					// caught and printed. tempList and chartNameString then stay empty, so the row
					// only logs size zero.
					journal = (Journal) getChild(groupPosition, childPosition+1);
				

				if (journal.getSpecies() != null
						&& journal.getSpecies().size() != 0) {
					
				}
				
				// The next journal's species list is taken and labelled "Species" whatever its
				// size; an empty list leads to the size-zero log below.
				tempList = journal.getSpecies();
				chartNameString = "Species";
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Whichever list was chosen becomes the chart slices, in list order.
			final List<NameAndCountStringDto> hybrids = tempList;
			float data[] = null;
			int size = hybrids.size();
			// An empty list is only logged: setData is never called and the legend stays as
			// inflated.
			if (size == 0) {
				Logger.log("size = ", "zero");
			}
			if (size > 0) {
				data = new float[size];
				for (int i = 0; i < hybrids.size(); i++) {

					// Counts arrive as strings and are parsed as decimal ints before being widened
					// to float; for example, counts "3", "5", "2" give data {3.0, 5.0, 2.0}. A
					// count that is not a valid int throws NumberFormatException, which this
					// method does not catch.
					data[i] = Integer.parseInt(hybrids.get(i).getCount());
				}
				// setData receives the raw counts, one float per list entry.
				txtListChild.setData(data);

				// Slots are filled in list order, and the empty catch stops at the first missing
				// entry. A list of three fills slots 1 to 3, leaves slots 4 and 5 as inflated and
				// never shows slots 6 to 9. Entries after the ninth still become slices but get no
				// legend slot.
				try {

					chartName.setText(chartNameString);

					effect1.setText(hybrids.get(0).getName());
					// Each slot's colour is fixed by its position, so the first entry of any
					// charted list is always paired with the same colour, the second with the
					// next, and so on.
					effect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
					effect1Count.setText(hybrids.get(0).getCount());

					effect2.setText(hybrids.get(1).getName());
					effect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
					effect2Count.setText(hybrids.get(1).getCount());


					effect3.setText(hybrids.get(2).getName());
					effect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
					effect3Count.setText(hybrids.get(2).getCount());

					effect4.setText(hybrids.get(3).getName());
					effect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
					effect4Count.setText(hybrids.get(3).getCount());


					effect5.setText(hybrids.get(4).getName());
					effect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
					effect5Count.setText(hybrids.get(4).getCount());


					effect6.setText(hybrids.get(5).getName());
					effect6Color.setBackgroundColor(_context.getResources().getColor(R.color.red));
					effect6Count.setText(hybrids.get(5).getCount());
					// Each of slots 6 to 9 becomes visible only after its text and count are set,
					// so a short list leaves those layouts in their inflated state.
					chartDataLL6.setVisibility(View.VISIBLE);

					effect7.setText(hybrids.get(6).getName());
					effect7Color.setBackgroundColor(_context.getResources().getColor(R.color.gray_2));
					effect7Count.setText(hybrids.get(6).getCount());
					chartDataLL7.setVisibility(View.VISIBLE);

					effect8.setText(hybrids.get(7).getName());
					effect8Color.setBackgroundColor(_context.getResources().getColor(R.color.pink));
					effect8Count.setText(hybrids.get(7).getCount());
					chartDataLL8.setVisibility(View.VISIBLE);

					effect9.setText(hybrids.get(8).getName());
					effect9Color.setBackgroundColor(_context.getResources().getColor(R.color.mediumGreen));
					effect9Count.setText(hybrids.get(8).getCount());
					chartDataLL9.setVisibility(View.VISIBLE);


				} catch (IndexOutOfBoundsException e) {
				}

			}
		}

		
		// Row 1 charts the second journal's species list under the label "Species", and its find
		// button is hidden.
		if (childPosition == 1) {
			findBtn.setVisibility(View.INVISIBLE);
			String chartNameString = "";
			// There is no size check on this branch. An empty species list produces a zero-length
			// array that is still passed to setData, and a null list throws NullPointerException
			// at size().
			final List<NameAndCountStringDto> indica = journal.getSpecies();
			float data[] = null;
			int size = indica.size();
			data = new float[size];
			for (int i = 0; i < indica.size(); i++) {
				data[i] = Integer.parseInt(indica.get(i).getCount());
			}
		
			
			txtListChild.setData(data);
			
			// Filling works as in row 0: slots stop at the first missing entry, and slots 6 to 9
			// are shown only when reached.
			try {
				chartNameString = "Species";
				chartName.setText(chartNameString);

				effect1.setText(indica.get(0).getName());
				effect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				effect1Count.setText(indica.get(0).getCount());

				effect2.setText(indica.get(1).getName());
				effect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				effect2Count.setText(indica.get(1).getCount());


				effect3.setText(indica.get(2).getName());
				effect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				effect3Count.setText(indica.get(2).getCount());

				effect4.setText(indica.get(3).getName());
				effect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				effect4Count.setText(indica.get(3).getCount());


				effect5.setText(indica.get(4).getName());
				effect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				effect5Count.setText(indica.get(4).getCount());


				effect6.setText(indica.get(5).getName());
				effect6Color.setBackgroundColor(_context.getResources().getColor(R.color.red));
				effect6Count.setText(indica.get(5).getCount());
				chartDataLL6.setVisibility(View.VISIBLE);

				effect7.setText(indica.get(6).getName());
				effect7Color.setBackgroundColor(_context.getResources().getColor((R.color.gray_2)));
				effect7Count.setText(indica.get(6).getCount());
				chartDataLL7.setVisibility(View.VISIBLE);

				effect8.setText(indica.get(7).getName());
				effect8Color.setBackgroundColor(_context.getResources().getColor(R.color.pink));
				effect8Count.setText(indica.get(7).getCount());
				chartDataLL8.setVisibility(View.VISIBLE);

				effect9.setText(indica.get(8).getName());
				effect9Color.setBackgroundColor(_context.getResources().getColor(R.color.mediumGreen));
				effect9Count.setText(indica.get(8).getCount());
				chartDataLL9.setVisibility(View.VISIBLE);


			} catch (IndexOutOfBoundsException e) {
			}
		}
	}
		
// Group 1 draws one chart per ExperienceCount entry, with a five-slot legend and a find button
// that opens the strain list.
if (groupPosition == 1) {

	LayoutInflater infalInflater = (LayoutInflater) this._context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	convertView = infalInflater.inflate(R.layout.chart_row, null);
	// Only slots 1 to 5 are looked up here, so slots 6 to 9 and their wrapping layouts stay as the
	// layout inflates them.
	PieChartNew txtListChild = (PieChartNew) convertView
			.findViewById(R.id.placeholder);
	TextView experienceEffect1 = (TextView) convertView
			.findViewById(R.id.effect_1);
	TextView experienceEffect2 = (TextView) convertView
			.findViewById(R.id.effect_2);
	TextView experienceEffect3 = (TextView) convertView
			.findViewById(R.id.effect_3);
	TextView experienceEffect4 = (TextView) convertView
			.findViewById(R.id.effect_4);
	TextView experienceEffect5 = (TextView) convertView
			.findViewById(R.id.effect_5);
	TextView chartName = (TextView) convertView
			.findViewById(R.id.chart_name);



	TextView experienceEffect1Color = (TextView) convertView
			.findViewById(R.id.effect_1_color);

	TextView experienceEffect2Color = (TextView) convertView
			.findViewById(R.id.effect_2_color);

	TextView experienceEffect3Color = (TextView) convertView
			.findViewById(R.id.effect_3_color);

	TextView experienceEffect4Color = (TextView) convertView
			.findViewById(R.id.effect_4_color);

	TextView experienceEffect5Color = (TextView) convertView
			.findViewById(R.id.effect_5_color);


	TextView experienceEffect1Count = (TextView) convertView
			.findViewById(R.id.effect_1_count);
	TextView experienceEffect2Count = (TextView) convertView
			.findViewById(R.id.effect_2_count);
	TextView experienceEffect3Count = (TextView) convertView
			.findViewById(R.id.effect_3_count);
	TextView experienceEffect4Count = (TextView) convertView
			.findViewById(R.id.effect_4_count);
	TextView experienceEffect5Count = (TextView) convertView
			.findViewById(R.id.effect_5_count);


	// The button keeps whatever visibility the layout gives it. A click listener is attached only
	// when the chosen list is non-empty.
	Button findBtn = (Button) convertView.findViewById(R.id.find__button_on_chart);

	// For group 1, getChild returns the whole ExperienceCount list, and each branch below indexes
	// it with childPosition.
	List<ExperienceCount> experienceCountList = (List<ExperienceCount>) getChild (groupPosition, childPosition);


	// Only child positions 0, 1 and 2 have a branch. Any higher position that getChildrenCount
	// allows returns the inflated row with nothing filled in.
	if (childPosition == 0) {
		String chartNameString = "";
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		// The first non-empty list among hybrid, indica and sativa, checked in that order, is
		// charted, and its name becomes the chart label. For example, an empty hybrid list and a
		// non-empty indica list gives "Indica". If all three are empty, the label stays empty and
		// an empty list is used. A null list throws NullPointerException here.
		if (experienceCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = experienceCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (experienceCountList.get(childPosition).getIndica().size() != 0) {
			tempList = experienceCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (experienceCountList.get(childPosition).getSativa().size() != 0) {
			tempList = experienceCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> hybrids = tempList;
		float data[] = null;
		int size = hybrids.size();
		if (size == 0) {
			// With nothing to chart, the row is only logged and its find button gets no listener.
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			for (int i = 0; i < hybrids.size(); i++) {
				// Each string count is parsed as an int and widened to float, one slice per entry;
				// non-numeric counts throw uncaught NumberFormatException.
				data[i] = Integer.parseInt(hybrids.get(i).getCount());
			}
			txtListChild.setData(data);

			// Only five legend slots are filled; the empty catch stops at the first missing entry,
			// so a two-entry list fills slots 1 and 2 only.
			try {

				chartName.setText(chartNameString);

				experienceEffect1.setText(hybrids.get(0).getName());
				experienceEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				experienceEffect1Count.setText(hybrids.get(0).getCount());

				experienceEffect2.setText(hybrids.get(1).getName());
				experienceEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				experienceEffect2Count.setText(hybrids.get(1).getCount());


				experienceEffect3.setText(hybrids.get(2).getName());
				experienceEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				experienceEffect3Count.setText(hybrids.get(2).getCount());

				experienceEffect4.setText(hybrids.get(3).getName());
				experienceEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				experienceEffect4Count.setText(hybrids.get(3).getCount());


				experienceEffect5.setText(hybrids.get(4).getName());
				experienceEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				experienceEffect5Count.setText(hybrids.get(4).getCount());







			} catch (IndexOutOfBoundsException e) {
			}

			// The label is copied into a final local so the anonymous listener can capture it;
			// hybrids is declared final for the same reason.
			final String finalChartNameString  = chartNameString;
			// The listener belongs to this freshly inflated row's button, so each row launches
			// with its own list and label.
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// _context is cast to ChartActivity to build the Intent and to reach its
					// parent, which must be a TabGroupActivity; either cast throws
					// ClassCastException otherwise. The intent is then started through the
					// parent's startChildActivity under the id "strainListActivity" rather than
					// with startActivity.
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						// "fromWhere" carries the hosting activity's simple class name, "species"
						// carries the chart label, and "effect1" to "effect5" carry the first five
						// entry names. The empty catch stops adding at the first missing entry, so
						// a two-entry list passes only effect1 and effect2, and the activity is
						// still started.
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", hybrids.get(0).getName());
						strainListActivityIntent.putExtra("effect2", hybrids.get(1).getName());
						strainListActivityIntent.putExtra("effect3", hybrids.get(2).getName());
						strainListActivityIntent.putExtra("effect4", hybrids.get(3).getName());
						strainListActivityIntent.putExtra("effect5", hybrids.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});

		}
	}


	// Child 1 repeats the child 0 steps against entry 1 of the experience list: the same hybrid,
	// indica, sativa preference, the same five-slot legend and the same find button.
	if (childPosition == 1) {
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		String chartNameString = "";
		// The list named indica below may hold hybrid or sativa data, because the same preference
		// order applies here.
		if (experienceCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = experienceCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (experienceCountList.get(childPosition).getIndica().size() != 0) {
			tempList = experienceCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (experienceCountList.get(childPosition).getSativa().size() != 0) {
			tempList = experienceCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> indica = tempList;
		float data[] = null;
		int size = indica.size();
		if (size == 0) {
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			for (int i = 0; i < indica.size(); i++) {
				// Counts are parsed as in row 0, so the slices keep list order.
				data[i] = Integer.parseInt(indica.get(i).getCount());
			}
			txtListChild.setData(data);

			// Legend filling stops at the first missing entry, as in row 0.
			try {

				chartName.setText(chartNameString);

				experienceEffect1.setText(indica.get(0).getName());
				experienceEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				experienceEffect1Count.setText(indica.get(0).getCount());

				experienceEffect2.setText(indica.get(1).getName());
				experienceEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				experienceEffect2Count.setText(indica.get(1).getCount());


				experienceEffect3.setText(indica.get(2).getName());
				experienceEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				experienceEffect3Count.setText(indica.get(2).getCount());

				experienceEffect4.setText(indica.get(3).getName());
				experienceEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				experienceEffect4Count.setText(indica.get(3).getCount());


				experienceEffect5.setText(indica.get(4).getName());
				experienceEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				experienceEffect5Count.setText(indica.get(4).getCount());



			} catch (IndexOutOfBoundsException e) {
			}


			// The label is captured for the listener together with the chosen list.
			final String finalChartNameString  = chartNameString;
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The launch needs the same ChartActivity context inside a TabGroupActivity
					// parent.
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						// The extras are the same as for row 0 but built from entry 1's chosen
						// list, with effect names omitted past the list's end.
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", indica.get(0).getName());
						strainListActivityIntent.putExtra("effect2", indica.get(1).getName());
						strainListActivityIntent.putExtra("effect3", indica.get(2).getName());
						strainListActivityIntent.putExtra("effect4", indica.get(3).getName());
						strainListActivityIntent.putExtra("effect5", indica.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});


		}
	}


	// Child 2 does the same for entry 2. The local names hybrids, indica and sativa across the
	// three branches do not decide which list is charted; the shared preference order does.
	if (childPosition == 2) {
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		String chartNameString = "";
		// With three or more entries, each of the first three rows applies the preference
		// independently, so different rows can show different labels.
		if (experienceCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = experienceCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (experienceCountList.get(childPosition).getIndica().size() != 0) {
			tempList = experienceCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (experienceCountList.get(childPosition).getSativa().size() != 0) {
			tempList = experienceCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> sativa = tempList;
		float data[] = null;
		int size = sativa.size();
		if (size == 0) {
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			// An entry count that is not an int throws here, before any legend slot is filled.
			for (int i = 0; i < sativa.size(); i++) {
				data[i] = Integer.parseInt(sativa.get(i).getCount());
			}
			txtListChild.setData(data);

			// Slots 1 to 5 are filled in order until the list runs out.
			try {

				chartName.setText(chartNameString);

				experienceEffect1.setText(sativa.get(0).getName());
				experienceEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				experienceEffect1Count.setText(sativa.get(0).getCount());

				experienceEffect2.setText(sativa.get(1).getName());
				experienceEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				experienceEffect2Count.setText(sativa.get(1).getCount());


				experienceEffect3.setText(sativa.get(2).getName());
				experienceEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				experienceEffect3Count.setText(sativa.get(2).getCount());

				experienceEffect4.setText(sativa.get(3).getName());
				experienceEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				experienceEffect4Count.setText(sativa.get(3).getCount());


				experienceEffect5.setText(sativa.get(4).getName());
				experienceEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				experienceEffect5Count.setText(sativa.get(4).getCount());



			} catch (IndexOutOfBoundsException e) {
			}

			// The final label and list are what this row's button passes on.
			final String finalChartNameString  = chartNameString;
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						// Extras are added in order and the try stops at the first missing name;
						// the launch after the catch still runs.
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", sativa.get(0).getName());
						strainListActivityIntent.putExtra("effect2", sativa.get(1).getName());
						strainListActivityIntent.putExtra("effect3", sativa.get(2).getName());
						strainListActivityIntent.putExtra("effect4", sativa.get(3).getName());
						strainListActivityIntent.putExtra("effect5", sativa.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});


		}
	}

}

// Group 2 mirrors group 1 using MedicinalCount entries. Rows 0 to 2 each chart the first non-empty
// list among that entry's hybrid, indica and sativa lists, then wire the find button the same way.
if (groupPosition == 2) {

	LayoutInflater infalInflater = (LayoutInflater) this._context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	convertView = infalInflater.inflate(R.layout.chart_row, null);
	// Only slots 1 to 5 are looked up, so the wrapping layouts of slots 6 to 9 are left untouched.
	PieChartNew txtListChild = (PieChartNew) convertView
			.findViewById(R.id.placeholder);
	TextView medicinalEffect1 = (TextView) convertView
			.findViewById(R.id.effect_1);
	TextView medicinalEffect2 = (TextView) convertView
			.findViewById(R.id.effect_2);
	TextView medicinalEffect3 = (TextView) convertView
			.findViewById(R.id.effect_3);
	TextView medicinalEffect4 = (TextView) convertView
			.findViewById(R.id.effect_4);
	TextView medicinalEffect5 = (TextView) convertView
			.findViewById(R.id.effect_5);
	TextView chartName = (TextView) convertView
			.findViewById(R.id.chart_name);

	TextView medicinalEffect1Color = (TextView) convertView
			.findViewById(R.id.effect_1_color);

	TextView medicinalEffect2Color = (TextView) convertView
			.findViewById(R.id.effect_2_color);

	TextView medicinalEffect3Color = (TextView) convertView
			.findViewById(R.id.effect_3_color);

	TextView medicinalEffect4Color = (TextView) convertView
			.findViewById(R.id.effect_4_color);

	TextView medicinalEffect5Color = (TextView) convertView
			.findViewById(R.id.effect_5_color);


	TextView medicinalEffect1Count = (TextView) convertView
			.findViewById(R.id.effect_1_count);
	TextView medicinalEffect2Count = (TextView) convertView
			.findViewById(R.id.effect_2_count);
	TextView medicinalEffect3Count = (TextView) convertView
			.findViewById(R.id.effect_3_count);
	TextView medicinalEffect4Count = (TextView) convertView
			.findViewById(R.id.effect_4_count);
	TextView medicinalEffect5Count = (TextView) convertView
			.findViewById(R.id.effect_5_count);

	Button findBtn = (Button) convertView.findViewById(R.id.find__button_on_chart);

	// For group 2, getChild returns the whole MedicinalCount list, which is indexed by
	// childPosition in each branch.
	List<MedicinalCount> medicinalCountList = (List<MedicinalCount>) getChild (groupPosition, childPosition);



	// Positions above 2 have no branch and return the row unfilled.
	if (childPosition == 0) {

		String chartNameString = "";
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		// The preference order is hybrid, then indica, then sativa; for example, only a non-empty
		// sativa list gives the label "Sativa".
		if (medicinalCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (medicinalCountList.get(childPosition).getIndica().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (medicinalCountList.get(childPosition).getSativa().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> hybrids = tempList;
		float data[] = null;
		int size = hybrids.size();
		if (size == 0) {
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			for (int i = 0; i < hybrids.size(); i++) {
				// The string counts become float slices; a non-numeric count throws
				// NumberFormatException.
				data[i] = Integer.parseInt(hybrids.get(i).getCount());
			}
			txtListChild.setData(data);

			// The empty catch ends legend filling at the first missing entry.
			try {

				chartName.setText(chartNameString);

				medicinalEffect1.setText(hybrids.get(0).getName());
				medicinalEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				medicinalEffect1Count.setText(hybrids.get(0).getCount());

				medicinalEffect2.setText(hybrids.get(1).getName());
				medicinalEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				medicinalEffect2Count.setText(hybrids.get(1).getCount());


				medicinalEffect3.setText(hybrids.get(2).getName());
				medicinalEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				medicinalEffect3Count.setText(hybrids.get(2).getCount());

				medicinalEffect4.setText(hybrids.get(3).getName());
				medicinalEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				medicinalEffect4Count.setText(hybrids.get(3).getCount());


				medicinalEffect5.setText(hybrids.get(4).getName());
				medicinalEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				medicinalEffect5Count.setText(hybrids.get(4).getCount());


			} catch (IndexOutOfBoundsException e) {
			}

			// The label is captured in a final local for the listener.
			final String finalChartNameString  = chartNameString;
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The launch requires a ChartActivity context whose parent is a
					// TabGroupActivity.
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						// Extras match the experience group's, so StrainListActivity sees the same
						// keys from both groups.
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", hybrids.get(0).getName());
						strainListActivityIntent.putExtra("effect2", hybrids.get(1).getName());
						strainListActivityIntent.putExtra("effect3", hybrids.get(2).getName());
						strainListActivityIntent.putExtra("effect4", hybrids.get(3).getName());
						strainListActivityIntent.putExtra("effect5", hybrids.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});


		}
	}


	// Child 1 handles entry 1 of the medicinal list with the same steps.
	if (childPosition == 1) {
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		String chartNameString = "";
		// Whichever of the three lists is first non-empty is charted, even though the variable
		// below is called indica.
		if (medicinalCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (medicinalCountList.get(childPosition).getIndica().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (medicinalCountList.get(childPosition).getSativa().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> indica = tempList;
		float data[] = null;
		int size = indica.size();
		if (size == 0) {
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			for (int i = 0; i < indica.size(); i++) {
				// Each entry contributes one slice, in list order.
				data[i] = Integer.parseInt(indica.get(i).getCount());
			}
			txtListChild.setData(data);

			// Slots fill until the list runs out.
			try {

				chartName.setText(chartNameString);

				medicinalEffect1.setText(indica.get(0).getName());
				medicinalEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				medicinalEffect1Count.setText(indica.get(0).getCount());

				medicinalEffect2.setText(indica.get(1).getName());
				medicinalEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				medicinalEffect2Count.setText(indica.get(1).getCount());


				medicinalEffect3.setText(indica.get(2).getName());
				medicinalEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				medicinalEffect3Count.setText(indica.get(2).getCount());

				medicinalEffect4.setText(indica.get(3).getName());
				medicinalEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				medicinalEffect4Count.setText(indica.get(3).getCount());


				medicinalEffect5.setText(indica.get(4).getName());
				medicinalEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				medicinalEffect5Count.setText(indica.get(4).getCount());



			} catch (IndexOutOfBoundsException e) {
			}

			// The captured label travels as the "species" extra.
			final String finalChartNameString  = chartNameString;
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener builds a new Intent on each click from the captured list.
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", indica.get(0).getName());
						strainListActivityIntent.putExtra("effect2", indica.get(1).getName());
						strainListActivityIntent.putExtra("effect3", indica.get(2).getName());
						strainListActivityIntent.putExtra("effect4", indica.get(3).getName());
						strainListActivityIntent.putExtra("effect5", indica.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});


		}
	}


	// Child 2 handles entry 2 of the medicinal list with the same steps.
	if (childPosition == 2) {
		List<NameAndCountStringDto> tempList = new ArrayList<NameAndCountStringDto>();

		String chartNameString = "";
		// An empty entry in all three lists leaves the label empty and only logs size zero.
		if (medicinalCountList.get(childPosition).getHybrid().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getHybrid();
			chartNameString = "Hybrid";

		}else if (medicinalCountList.get(childPosition).getIndica().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getIndica();
			chartNameString = "Indica";
		}else if (medicinalCountList.get(childPosition).getSativa().size() != 0) {
			tempList = medicinalCountList.get(childPosition).getSativa();
			chartNameString = "Sativa";
		}
		final List<NameAndCountStringDto> sativa = tempList;
		float data[] = null;
		int size = sativa.size();
		if (size == 0) {
			Logger.log("size = ", "zero");
		}
		if (size > 0) {
			data = new float[size];
			for (int i = 0; i < sativa.size(); i++) {
				// Parsing follows the same rules as the other rows.
				data[i] = Integer.parseInt(sativa.get(i).getCount());
			}
			txtListChild.setData(data);

			// Slots 1 to 5 are filled until the list runs out.
			try {

				chartName.setText(chartNameString);

				medicinalEffect1.setText(sativa.get(0).getName());
				medicinalEffect1Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_orange));
				medicinalEffect1Count.setText(sativa.get(0).getCount());

				medicinalEffect2.setText(sativa.get(1).getName());
				medicinalEffect2Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_sky_blue));
				medicinalEffect2Count.setText(sativa.get(1).getCount());


				medicinalEffect3.setText(sativa.get(2).getName());
				medicinalEffect3Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_green));
				medicinalEffect3Count.setText(sativa.get(2).getCount());

				medicinalEffect4.setText(sativa.get(3).getName());
				medicinalEffect4Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_lite_yellow));
				medicinalEffect4Count.setText(sativa.get(3).getCount());


				medicinalEffect5.setText(sativa.get(4).getName());
				medicinalEffect5Color.setBackgroundColor(_context.getResources().getColor(R.color.chart_blue));
				medicinalEffect5Count.setText(sativa.get(4).getCount());



			} catch (IndexOutOfBoundsException e) {
			}

			// The label and list captured here are passed when this row's button is clicked.
			final String finalChartNameString  = chartNameString;
			findBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent strainListActivityIntent = new Intent(((ChartActivity) _context), StrainListActivity.class);
					try {
						// "fromWhere" tells the strain list which activity hosted the chart.
						strainListActivityIntent.putExtra("fromWhere", ((ChartActivity) _context).getClass().getSimpleName());
						strainListActivityIntent.putExtra("species", finalChartNameString);
						strainListActivityIntent.putExtra("effect1", sativa.get(0).getName());
						strainListActivityIntent.putExtra("effect2", sativa.get(1).getName());
						strainListActivityIntent.putExtra("effect3", sativa.get(2).getName());
						strainListActivityIntent.putExtra("effect4", sativa.get(3).getName());
						strainListActivityIntent.putExtra("effect5", sativa.get(4).getName()); 
					} catch (IndexOutOfBoundsException e) {
					}
					((TabGroupActivity) ((ChartActivity) _context).getParent()).startChildActivity("strainListActivity", strainListActivityIntent);

				}
			});


		}
	}

}
	// Each group branch reassigns convertView to its own freshly inflated row, so this returns
	// that row.
	return convertView;
}

/**
 * Counts are looked up by the fixed keys "My Journal", "Exprience" and "Medicinal", not through
 * the header list, so the map must contain these exact keys for groups 0 to 2 to show any rows; a
 * missing key gives zero.
 */
@Override
	public int getChildrenCount(int groupPosition) {

		int temp = 0;
		if (groupPosition == 0) {

			if(this._listDataChild.get("My Journal")!=null){
				// The whole list's toString is logged each time the count is requested.
				Logger.log("temp journal Count = ", this._listDataChild.get("My Journal").toString() );
				List<Journal> tempJournallist = (List<Journal>) this._listDataChild.get("My Journal");
				try {
					// Group 0 has at most two rows: one if the first journal's profile list is
					// non-empty and one more if the second journal's species list is non-empty.
					// The catch keeps any partial count. For example, if the first profile is
					// empty and the second species list is not, the count is 1, and row 0 then
					// falls back to that species chart.
					if (tempJournallist.get(0).getProfile().size() != 0) {
						temp++;
					}
					if (tempJournallist.get(1).getSpecies().size() != 0) {
						temp++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (groupPosition == 1) {
			if(this._listDataChild.get("Exprience")!=null){
				Logger.log("temp Experience Count = ", this._listDataChild.get("Exprience").toString() );
				// Groups 1 and 2 report one row per list entry; getChildView fills data only for
				// positions 0 to 2.
				List<ExperienceCount> tempExprience = (List<ExperienceCount>) this._listDataChild.get("Exprience");
				temp = tempExprience.size();
			}
		} else if (groupPosition == 2) {
			if(this._listDataChild.get("Medicinal")!=null){
				Logger.log("temp Meicinal count = ", this._listDataChild.get("Medicinal").toString() );
				List<MedicinalCount> tempMeicinalSize = (List<MedicinalCount>) this._listDataChild.get("Medicinal");
				temp = tempMeicinalSize.size();
			}
		}
		return temp;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A group position outside the header list throws IndexOutOfBoundsException.
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Headers beyond the third get zero children from getChildrenCount.
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// Unlike child rows, headers reuse convertView and inflate only when none is given. The
		// title, typeface and arrow are therefore set on every call to overwrite recycled state.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.expaldable_list_group_header, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.exp_list_header_text_view);
		// A null base typeface with the BOLD style gives the platform's default bold face.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		ImageView arrowUpDown = (ImageView) convertView
				.findViewById(R.id.exp_list_view_arrow_icon);
		// The arrow follows the expanded state passed in: arrow_up when expanded, arrow_bottom
		// when collapsed.
		arrowUpDown
				.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_bottom);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports as selectable; the find button inside a row handles its own
		// clicks.
		return true;
	}	
}
