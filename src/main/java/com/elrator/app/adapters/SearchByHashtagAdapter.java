/*
 * Binds each entry of SearchUserAndHashtagActivity's static searchedHashtagsDtoArrayList to a row
 * showing the hashtag text and its count, and routes taps on a row. The adapter keeps no data of
 * its own: row count and row contents are read from that shared list by position. A tap hides the
 * search keyboard, then passes the row's shown text to onTextLinkClick. Text starting with '#'
 * opens a hashtag search as a child of the parent TabGroupActivity. Other text is looked up as a
 * user mention and opens a profile or dispensary screen, followed by an analytics event.
 */
package com.elrator.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.app.utilitypack.utils.CommonUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.dto.SearchedHashtagDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.lounge.SearchByHashtagFragment;
import com.elrator.app.tabs.lounge.SearchUserAndHashtagActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.TextLinkClickListener;

import java.util.HashMap;

public class SearchByHashtagAdapter extends BaseAdapter implements TextLinkClickListener{
	Context mContext;
	SearchByHashtagFragment searchByHashtagFragment;
	
	/**
	 * Child-activity id built once from the construction time in milliseconds; every hashtag
	 * search opened through this adapter passes this same id to startChildActivity.
	 */
	private String hashTextId;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param searchByHashtagFragment
	 */
	public SearchByHashtagAdapter(Context context,SearchByHashtagFragment searchByHashtagFragment) {
		mContext = context;
		this.searchByHashtagFragment=searchByHashtagFragment;
		hashTextId = "" + System.currentTimeMillis();
	}
	

	/**
	 * Reads the shared static list directly, so the count reflects whatever that list holds when
	 * the list view asks.
	 */
	public int getCount()
	{
		return SearchUserAndHashtagActivity.searchedHashtagsDtoArrayList.size();
	}

	public Object getItem(int position) 
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		SearchedHashtagDto searchedHashtagDto = SearchUserAndHashtagActivity.searchedHashtagsDtoArrayList.get(position);
		ViewHolder viewHolder;

		// A row is inflated only when no recycled view is given; the ViewHolder stored as the tag
		// avoids repeating findViewById on reuse.
		if (convertView == null)
		{	
			convertView = (((Activity) mContext).getLayoutInflater()).inflate(R.layout.search_by_hashtag_cell_view, null, false);
			viewHolder = new ViewHolder();

			viewHolder.searchedHashtagStringLETV = (LinkEnabledTextView) convertView.findViewById(R.id.hashtag_searched_string);
			
			viewHolder.totalNumnberOfHashtagSearchedLETV = (LinkEnabledTextView) convertView.findViewById(R.id.no_of_hashtags);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (searchedHashtagDto != null)
		{
			if (!TextUtils.isEmpty(searchedHashtagDto.getText()))
			{
				
				// A '#' anywhere keeps the text as is; otherwise one is prefixed, so "kush" shows
				// as "#kush". Text such as "a#b" stays unchanged, and because it does not start
				// with '#', a tap on it takes the user branch of onTextLinkClick.
				if(searchedHashtagDto.getText().contains("#"))
				{
					viewHolder.searchedHashtagStringLETV.setText(searchedHashtagDto.getText());	
				}
				
				else
				{ 
					
					viewHolder.searchedHashtagStringLETV.setText("#"+ searchedHashtagDto.getText());
							
				}
			}
			else
			{
				viewHolder.searchedHashtagStringLETV.setText("");
			}
				
				viewHolder.totalNumnberOfHashtagSearchedLETV.setText(""+searchedHashtagDto.getCount());
			
		}
		
		// Final copy so the click listener can reach this row's views; the listener reads the text
		// at tap time.
		final ViewHolder holder=viewHolder;
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// Hiding the keyboard casts the fragment's activity to
				// SearchUserAndHashtagActivity, so the fragment is expected to be hosted there.
				CommonUtils.hideKeyboard(mContext.getApplicationContext(), ((SearchUserAndHashtagActivity) searchByHashtagFragment.getActivity()).newSearchEditText);
				onTextLinkClick(holder.searchedHashtagStringLETV, holder.searchedHashtagStringLETV.getText().toString());
			
			}
		});
		
		
		return convertView;
	}
	
	
	static class ViewHolder {
		int position;
		LinkEnabledTextView searchedHashtagStringLETV, totalNumnberOfHashtagSearchedLETV;
	}


	@Override
	public void onTextLinkClick(View textView, String clickedString) 
	{
		// a cell with empty text has nothing to open
		if (TextUtils.isEmpty(clickedString))
		{
			return;
		}
		// A leading '#' opens a hashtag search; the full clicked text, '#' included, is passed as
		// the "Search" extra and started under the TabGroupActivity that parents the fragment's
		// activity.
		if(clickedString.charAt(0) == '#')
		{
			String requiredString = (clickedString.substring(0, clickedString.length()));			
			TabGroupActivity ActivtyAll = (TabGroupActivity) searchByHashtagFragment.getActivity().getParent();
			Intent intentAll = new Intent(searchByHashtagFragment.getActivity(),LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName", "rquest=hashTextList");
			intentAll.putExtra("Search",requiredString);
			ActivtyAll.startChildActivity(hashTextId, intentAll);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(searchByHashtagFragment.getActivity() , "ui_action", "button_press", mContext.getResources().getString(R.string.hashTextClickLounge), null);
		}
		
		else
		{

			// Other text is looked up as a user name in ElraTorApp's map; an unknown name, or a
			// failed login check, does nothing.
			if(ElraTorApp.getUserCommentMapId(clickedString) != null)
			{
				if (ElraTorApp.checkUserLogin(searchByHashtagFragment.getActivity(), " Please register to post in the Lounge."))
				{
					
					Intent intent = new Intent();
					HashMap<String, String> userDetailMap = ElraTorApp.getUserCommentMapId(clickedString);

					// Type "D" accounts are routed by dispensary count: "1" opens that dispensary
					// using "id", "0" opens the user profile using "userId", and any other count
					// lists the user's claimed dispensaries. Other types open the profile.
					if (userDetailMap.get("userType").equals("D")) 
					{
						if (userDetailMap.get("numberOfDispensary").equals("1")) 
						{
							intent.setClass(searchByHashtagFragment.getActivity(), AtTheRateDispensaryDetails.class);
							intent.putExtra("DispensaryId",userDetailMap.get("id"));
							((TabGroupActivity) searchByHashtagFragment
									.getActivity().getParent())
									.startChildActivity("AtTheRateDispensaryDetails",
											intent);
						} else if (userDetailMap.get("numberOfDispensary")
								.equals("0"))
						{
							intent.setClass(searchByHashtagFragment.getActivity(), UserDetailsActivity.class);
							intent.putExtra("MemberId",userDetailMap.get("userId"));
							((TabGroupActivity) searchByHashtagFragment
									.getActivity().getParent())
									.startChildActivity("UserDetailsActivity",
											intent);
						} else {
							intent.setClass(searchByHashtagFragment.getActivity(),
									ClaimedDispensaryOfUser.class);
							intent.putExtra("userId", userDetailMap.get("userId"));
							intent.putExtra("tabMethodName",
									"rquest=claimedDispensaryOfUser");
							((TabGroupActivity) searchByHashtagFragment
									.getActivity().getParent()).startChildActivity(
									"ClaimedDispensaryOfUser", intent);
						}

					} else 
					{
						intent.setClass(searchByHashtagFragment.getActivity(), UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetailMap.get("userId"));
						((TabGroupActivity) searchByHashtagFragment.getActivity().getParent())
						.startChildActivity("UserDetailsActivity", intent);
					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(searchByHashtagFragment.getActivity(), "ui_action", "button_press",mContext.getResources().getString(R.string.atTheRateTextClickLounge), null);
				}

			}
		}
		
	}
}
