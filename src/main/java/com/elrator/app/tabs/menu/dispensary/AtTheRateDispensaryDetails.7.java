package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a dispensary's details inside a TabGroupActivity. Server replies are handled in the
 * callbacks from the base interfaces, and navigation goes through the parent tab group.
 */
public class AtTheRateDispensaryDetails extends Activity implements
		OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface,TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface
{
	private ArrayList<HashMap<String, Object>> menuList;
	private int pageNo;
	public int noOfRecordFetchedFromRequest = 0;
	protected PullToRefreshListView myBudPTRListView;
	private HashMap<String, String> requestMap;
	
	private String hashSearchId;
	private String methodName;
	private TextView fallowUnFallowButton;
	
@Override
public View getDisMenuRow(final int position,
		LayoutInflater layoutInflater)
{
	// Builds a new row on every call instead of reusing a view, so the dynamic children added
	// below never pile up across calls.
	View convertView = layoutInflater.inflate(R.layout.layout_disp_menu_list,null);
	LinearLayout menuLL = (LinearLayout) convertView.findViewById(R.id.menuLL);
	
	// Each entry comes from parseMenuData and holds a JSONArray under "heading" and one under
	// "detail".
	final HashMap<String, Object> menuMap = menuList.get(position);
	 
	try
	{
		LinearLayout headingLL = new LinearLayout(
				getApplicationContext());
		LayoutParams headingLParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		JSONArray headingArray = (JSONArray) menuMap.get("heading");
		for (int index = 0; index < headingArray.length(); index++)
		{
			String text = headingArray.getString(index);
			TextView textTv = new TextView(getApplicationContext());
			textTv.setText(text);

			// The first heading cell is the item name and gets weight 5. Later cells such as
			// prices get weight 1, so the name takes most of the width.
			if (index == 0)
			{
				textTv.setFont(R.string.fontName_gothamBook);
				textTv.setTextColor(getResources().getColor(
						R.color.darkYellow));
				textTv.setTextSize(18);
				headingLParams.weight = 5;

			}
			else
			{
				textTv.setTextColor(Color.BLACK);
				headingLParams.weight = 1;
			}
			textTv.setFont(R.string.fontName_dinRound);
			textTv.setLayoutParams(headingLParams);
			headingLL.addView(textTv);

		}
		menuLL.addView(headingLL);

		addDashedTv(menuLL);

		JSONArray detailsArray = (JSONArray) menuMap.get("detail");
		for (int index = 0; index < detailsArray.length(); index++)
		{
			JSONObject detailsJson = detailsArray.getJSONObject(index);

			LinearLayout menuDataLL = new LinearLayout(
					getApplicationContext());
			LayoutParams menuDataLParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			JSONArray menuDataJsonArray = detailsJson
					.getJSONArray("menudata");
			for (int pos = 0; pos < menuDataJsonArray.length(); pos++)
			{
				String text = menuDataJsonArray.getString(pos);
				TextView textTv = new TextView(getApplicationContext());
				textTv.setText(text);

				// Same 5-to-1 split as the heading, so detail columns line up under the heading
				// columns.
				if (pos == 0)
				{
					textTv.setTextSize(16);
					menuDataLParams.weight = 5;
				}
				else
				{
					textTv.setTextColor(Color.BLACK);
					menuDataLParams.weight = 1;
				}
				textTv.setFont(R.string.fontName_dinRound);
				textTv.setLayoutParams(menuDataLParams);
				menuDataLL.addView(textTv);

			}

			menuLL.addView(menuDataLL);

			LinearLayout userDataLL = new LinearLayout(
					getApplicationContext());
			LayoutParams userDataLParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			userDataLL.setLayoutParams(userDataLParams);

			JSONObject userDataJson = detailsJson
					.getJSONObject("userdata");
			String userRatings = userDataJson.getString("userrating");
			// A "userrating" of "0" means no one has rated the item. The ratings row is then left
			// out, but the dashed separator below is still added.
			if (!userRatings.equals("0"))
			{
				String strength = userDataJson
						.getString("strength_rate");
				String avgRating = userDataJson.getString("avg_rating");

				TextView userRatingsTv = new TextView(
						getApplicationContext());
				userRatingsTv.setText("User Ratings(" + userRatings
						+ ")  ");
				userRatingsTv.setTextColor(getResources().getColor(
						R.color.green));
				userRatingsTv
						.setFont(R.string.fontName_dinRound);

				TextView sthrengthRatingTv = new TextView(
						getApplicationContext());
				sthrengthRatingTv.setText(strength + " | ");
				sthrengthRatingTv.setTextColor(getResources()
						.getColor(R.color.green));
				sthrengthRatingTv
						.setFont(R.string.fontName_dinRound);

				TextView avgRatingTv1 = new TextView(
						getApplicationContext());
				avgRatingTv1.setText("Rating ");
				avgRatingTv1.setTextColor(getResources().getColor(
						R.color.green));
				avgRatingTv1
						.setFont(R.string.fontName_dinRound);

				TextView avgRatingTv2 = new TextView(
						getApplicationContext());
				avgRatingTv2.setText((avgRating));
				avgRatingTv2
						.setBackgroundResource(R.drawable.star_fill_big);
				avgRatingTv2.setTextColor(Color.BLACK);
				avgRatingTv2.setGravity(Gravity.CENTER);
				avgRatingTv2
						.setFont(R.string.fontName_dinRound);

				userDataLL.addView(userRatingsTv);
				userDataLL.addView(sthrengthRatingTv);
				userDataLL.addView(avgRatingTv2);

				menuLL.addView(userDataLL);
			}
			addDashedTv(menuLL);
		}

	}
	catch (Resources.NotFoundException e)
	{
		Logger.printException(e);
	}
	catch (JSONException e)
	{
		Logger.printException(e);
	}
	return convertView;
}

/**
 * requestType 1 is the first load, which shows a progress dialog and adds a footer. requestType 2
 * is a pull-to-refresh, which replaces the list.
 */
@Override
public void onDisMenuTaskComplete(int requestType, String result)
{
	try
	{
		Logger.log("onBudTaskComplete", result);
		JSONObject resultJson = new JSONObject(result);
		String success = resultJson.getString("success");
		if (success != null && success.equals("1"))
		{
			// A refresh starts again from page 1, so the old rows must go before the new page is
			// parsed in.
			if (requestType == 2)
			{
				menuList.clear();
			}

			JSONArray menusArray = resultJson
					.getJSONArray("MenuHeadingArray");
			noOfRecordFetchedFromRequest = menusArray.length();

			// An empty page means nothing more to fetch, so pulling is turned off.
			if (menusArray.length() == 0)
			{
				getMyBudPTRListView().setPullToRefreshEnabled(false);
			}
			else
			{
				getMyBudPTRListView().setPullToRefreshEnabled(true);
			}
			parseMenuData(menusArray, requestType);
			if (requestType == 1)
			{
				addFooterView();
			}
			showMenuDataOnListUI(requestType, menuList);
		}
		else if (success != null && success.equals("0"))
		{
			String msg = resultJson.getString("msg");
			Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
		}
		else
		{
			// Any "success" value other than "1" or "0" is handled as a failure by the catch
			// below.
			throw new Exception();
		}
	}
	catch (Exception e)
	{
		Logger.printException(e);
	}
	finally
	{
		if (requestType == 1)
		{
			DialogUtils.dismissProgressDialog();
		}
		else if(requestType==2)
		{
			myBudPTRListView.onRefreshComplete();
		}
		setFooterViewVisibility(View.GONE);
		disablePTRIfDataListIsEmpty(menuList.size());
	}
}



	private void getDispPhotos(String dispId)
{
	// Checks the network first, so the user gets a dialog instead of starting a request that
	// cannot succeed.
	boolean isNetworkConnectionExists = NetworkUtils
			.isNetworkAvailable(getApplicationContext());
	if (isNetworkConnectionExists)
	{
		String requestParams = RequestParams
				.getDispensaryDataRequestJSON(dispId).toString();
		new GetDispensaryPhotosAsyncTask().execute(requestParams);
	}
	else
	{
		DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
				"Alert!", " Network does not exists.\n Please connect and try again.");
	}
}

private void deleteStrain(final String strainId,final String userid)
{
	 // The dialog is shown on the calling thread. The network call runs on the worker thread, and
	 // the result is posted back through runOnUI.
	 DialogUtils.showProgressDialog(this,"","",false);
	new Thread(new Runnable()
	{
		
		@Override
		public void run()
		{
			try
			{
				String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId,userid).toString();
				HttpsConnection httpsConnection = HttpsConnection.createHttpConnection(getApplicationContext());
				String responseString =  httpsConnection.getResponseFromHttpPostRequest("https://www.dispensary-api.example/production/api1.5/api.php?rquest=removestrain", requestParam);
				
				
				JSONObject resultJson = new JSONObject(responseString);
				try
				{
					String success = resultJson.getString("success");
					if (success != null && success.equals("1"))
					{
						runOnUI(true);
					}
					else
					{
						throw new Exception();
					}
				}
				catch (Exception e)
				{
					runOnUI(false);
					throw new Exception();
				}
				finally
				{
					DialogUtils.dismissProgressDialog();
				}
			}
			catch (Exception e)
			{
				runOnUI(false);
			}
			finally{
				DialogUtils.dismissProgressDialog();
			}
		}
	}).start();
}

/**
 * Toasts and list reloads must run on the main thread, because deleteStrain calls this from a
 * worker thread.
 */
private void runOnUI(final boolean isSuccess)
{	

	runOnUiThread(new Runnable()
	{

		@Override
		public void run()
		{
			if(isSuccess)
			{
				Toast.makeText(AtTheRateDispensaryDetails.this, "Strain removed Successfully!", Toast.LENGTH_SHORT).show();
				if (requestMap != null)
				{
					// Reloads from page 1 with 10 rows as a refresh (type 2), so the removed
					// strain disappears from the list.
					pageNo = 1;
					HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
					defaultRequestMap.put("PageNo", "" + pageNo);
					defaultRequestMap.put("PageSize", "10");

					// Only the review and follower lists are reloaded. The menu list is left as it
					// is.
					if (methodName != null
							&& (methodName
									.equalsIgnoreCase("rquest=showReview")
							|| methodName
									.equalsIgnoreCase("rquest=dispensaryFollowers")))
					{
						findMyElraTorDataFromServer(defaultRequestMap,
								requestMap, methodName,
								2);
					}
					else if (methodName != null
							&& methodName
									.equalsIgnoreCase("rquest=menudispensarydetail"))
					{
					}
				}
			}
			else{
				Toast.makeText(AtTheRateDispensaryDetails.this, "Failed to remove Strain!", Toast.LENGTH_SHORT).show();
			}
		}
	});
}


public void onActivityResultdata(int requestCode, int resultCode, Intent data)
{
	Logger.log("DispensaryDetailsTabChooser","onActivityResultdata called ");
	// With no earlier request to repeat, the pull-to-refresh indicator is just closed.
	if (requestMap != null)
	{
		pageNo = 1;
		HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
		defaultRequestMap.put("PageNo", "" + pageNo);
		defaultRequestMap.put("PageSize", "10");

		if (methodName != null
				&& (methodName
						.equalsIgnoreCase("rquest=showReview")
				|| methodName
						.equalsIgnoreCase("rquest=dispensaryFollowers")))
		{
			findMyElraTorDataFromServer(defaultRequestMap,
					requestMap, methodName,
					2);
		}
		else if (methodName != null
				&& methodName
						.equalsIgnoreCase("rquest=menudispensarydetail"))
		{
		}
	}
	else
	{
		myBudPTRListView.onRefreshComplete();
	}
}

private void sendFollowUnfollowRequest(final String requestString,final String methodUrl,final int position,final String likeFlag){
	new Thread(new Runnable(){
		@Override
		public void run()
		{
			HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
			String response = httpsConn.getResponseFromHttpPostRequest("https://www.dispensary-api.example/production/api1.5/api.php?"+methodUrl, requestString);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				
				// isNull is true both for a missing key and for a JSON null, so either one leaves
				// the button unchanged. Failures are only logged, and the user is not told.
				if(!responseJson.isNull("success"))
				{
					if(responseJson.getString("success").equals("1"))
					{
						makeUiOperaion(position,likeFlag);
					}
				}
				
			}
			catch (Exception e)
			{
				Logger.printException(e);
			}
		}
	}).start();
}

private void makeUiOperaion(final int position,final String flag){
	runOnUiThread(new Runnable()
	{
		
		@Override
		public void run()
		{
			
			// flag "1" was the state before the request, so on success the label flips to "Follow"
			// and the tag to "0", and the other way round.
			if(flag.equals("1"))
			{
				fallowUnFallowButton.setText("Follow");
				fallowUnFallowButton.setTag("0");
			}
			else
			{
				fallowUnFallowButton.setText("UnFollow");
				fallowUnFallowButton.setTag("1");
			}
		}
	});
}

@Override
public void onTextLinkClick(View textView, String clickedString)
{
	// clickedString must be non-empty. A leading '#' marks a hashtag, and anything else is looked
	// up as a user mention.
	if(clickedString.charAt(0)=='#')
	{
		// Keeps the whole string, '#' included, as the search text.
		String requiredString = clickedString.substring(0,clickedString.length());
		// Assumes this activity is hosted by a TabGroupActivity, so child screens stay inside the
		// current tab.
		TabGroupActivity ActivtyAll=(TabGroupActivity)getParent();
		Intent intentAll = new Intent(this,LoungeSearchUsingHashedText.class);
		intentAll.putExtra("tabMethodName","rquest=hashTextList");
		intentAll.putExtra("Search",requiredString);
		ActivtyAll.startChildActivity(hashSearchId, intentAll);
		
		//Google Analytics
		GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.hashTextClickDispensaryDetail), null);
		
	}
	else
	{
		HashMap<String, String> userDetails =  ElraTorApp.getUserCommentMapId(clickedString);
		// Navigation happens only for a known user and only when checkUserLogin returns true.
		if(userDetails!=null && ElraTorApp.checkUserLogin(this," Please register to post in the Lounge."))
		{
			Intent intent = new Intent();
			// A "D" user type is routed by dispensary count. With exactly one, that dispensary
			// opens in this same screen. With zero, the user's profile opens. With more than one,
			// the list of their claimed dispensaries opens.
			if(userDetails.get("userType").equals("D"))
			{
				if(userDetails.get("numberOfDispensary").equals("1"))
				{
					intent.setClass(this,AtTheRateDispensaryDetails.class);
					intent.putExtra("DispensaryId", userDetails.get("id"));
					TabGroupActivity tabGroupsActivity= (TabGroupActivity)this.getParent();
					tabGroupsActivity.startChildActivity("AtTheRateDispensaryDetails", intent);
				}
				else if(userDetails.get("numberOfDispensary").equals("0"))
				{
					intent.setClass(this,UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					TabGroupActivity clAct = (TabGroupActivity)this.getParent();
					clAct.startChildActivity("UserDetailsActivity", intent);
				}
				else
				{
					intent.setClass(this, ClaimedDispensaryOfUser.class);
					intent.putExtra("userId", userDetails.get("userId"));
					intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
					TabGroupActivity ActivtyAll=(TabGroupActivity)getParent();
					ActivtyAll.startChildActivity("ClaimedDispensaryOfUser", intent);
				}
			}
			else{
				intent.setClass(this,UserDetailsActivity.class);
				intent.putExtra("MemberId", userDetails.get("userId"));
				TabGroupActivity tabGroupsActivity= (TabGroupActivity)this.getParent();
				tabGroupsActivity.startChildActivity("UserDetailsActivity", intent);
			}
			
			//Google analytics
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.atTheRateDispensaryDetail), null);
			
		}
	}
}

}
