package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds rows for a mixed list. A type of "0" builds a bud-thought row; any other type builds a
 * strain row.
 */
public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {
	String StarinName;
	private ArrayList<HashMap<String, String>> budThought_list;
	private int budThoughtThumbBitmapHeight;
	private int budThoughtThumbBitmapWidth;
	private int thumbBitmapHeight;
	private int thumbBitmapWidth;
	private Bundle bundle;
	private ArrayList<HashMap<String, String>> likeMapList;
	private ArrayList<HashMap<String, String>> commentMapList;
	private int fullBitmapHeight;
	private int fullBitmapWidth;
	private ProgressBar thumbPBar;
	private String mBudShareImageURL;
	private String mstrainImageURL;
	String bud = "";
	
	/**
	 * A new row is inflated on every call. Its values come from the map at position in
	 * budThought_list, which must contain a "type" entry.
	 */
	@Override
	public View getBudThoughtRowView(int position, View convertView, LayoutInflater inflator){
		View row = null;
		
		HashMap<String, String> map = budThought_list.get(position);
		final String type = map.get("type");
		// A missing type makes equals throw, so every map must carry one.
		if(type.equals("0")){
			
			row = inflator.inflate(R.layout.layout_bud_thought_row_new, null);
			final TableLayout table =  (TableLayout) row.findViewById(R.id.comment_table);
			final Button userNameBtn = (Button)row.findViewById(R.id.userNameBtn);
			// The tag holds the poster's user id, which the click reads back with toString().
			userNameBtn.setTag(map.get("UserId"));
			userNameBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Navigation to the user screen happens only after the login check passes.
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if (isLoggedIn){
					String memberId = v.getTag().toString();
					Intent intent = new Intent(AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",memberId );
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity",
							intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources()
									.getString(R.string.userNameClickBudTHoughtDispensaryDetail), null);
					}
					
				}
			});
			userNameBtn.setText( map.get("UserName"));
			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView)row.findViewById(R.id.budThoughtTv);
			final TextView dateTv = (TextView)row.findViewById(R.id.dateTimeTv);
			SmartImageView siv = (SmartImageView)row.findViewById(R.id.budImageView);
			final SmartImageView fulliv = (SmartImageView)row.findViewById(R.id.fullImageView);
			final TextView likeCountTv = (TextView)row.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView)row.findViewById(R.id.like_tv);
			final TextView commentimage = (TextView)row.findViewById(R.id.comment_tv);
			final TextView commentCountTv = (TextView)row.findViewById(R.id.commentCountTv);
			final ProgressBar thumbProgressBar = (ProgressBar)row.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar)row.findViewById(R.id.fullProgressBar);
			
			String postDate = map.get("bud_thought_post_date");
			final String thumbUrl = map.get("thumbnailUrl");
			final String likeCount = map.get("LikeCount");
			final String commentCount = map.get("CommentCount");
			try{
				// bud is a field shared by every row, so after binding it holds the text of the
				// last bud thought bound. The report click below reloads it from this row's map
				// before use, so the dialog gets this row's text.
				bud = map.get("BudThought");
				if (!TextUtils.isEmpty(bud)) {
					budThoughtTv.setVisibility(View.VISIBLE);
					// The at-rate user list is set through the class, not this view, and before
					// this thought's links are gathered. The one-argument gatherLinksForText below
					// takes no list of its own. If atRateUsersList is not valid JSON, the
					// JSONException skips all link setup, but the text view has already been made
					// visible.
					LinkEnabledTextView.setAtTheRateUserList(new JSONArray(map.get("atRateUsersList")));
					Logger.log(" budthout atreatelist", new JSONArray(map.get("atRateUsersList")).toString());

					// parse links in bud thought
					budThoughtTv.setOnTextLinkClickListener(this);// for "@AtTheRate" user names
					budThoughtTv.gatherLinksForText( bud);
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));			
					
					MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {
					}
					
					
					// set links on bud thought
					if (budThoughtTv.getLinksClickable()){
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}					
				}else{
					budThoughtTv.setVisibility(View.GONE);
				}	
			}
			catch (Exception e){
				Logger.printException( e);
			}
			
			
			try{
				dateTv.setText(postDate);
			}
			catch (Exception e){
				Logger.printException( e);	
			}
			// Only https URLs are loaded. A null or other URL hides the thumbnail progress bar so
			// it does not spin with nothing to load.
			if (thumbUrl!=null&&thumbUrl.startsWith( "https:")){
				try{
					siv.setImageBitmapWidthHeight( budThoughtThumbBitmapWidth,budThoughtThumbBitmapHeight);
					siv.setImageUrl(thumbUrl, thumbProgressBar);
				}
				catch (OutOfMemoryError ooe){
					Logger.log( "LoungebaseActivity","outofmemory");
				}
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				thumbProgressBar.setVisibility(View.GONE);
			}
			
			String bitmapUrl = map.get("budThoughtUrl");
			Logger.log( "LoungeBaseActivity URL", bitmapUrl);
			if (bitmapUrl != null && bitmapUrl.startsWith("https:")) {
			try {
				// The full image view is sized to the full bitmap dimensions before loading, so
				// its layout matches the requested bitmap size.
				fulliv.getLayoutParams().height = fullBitmapHeight;
				fulliv.getLayoutParams().width = fullBitmapWidth;
				fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
				fulliv.setImageUrl(bitmapUrl, fullProgressBar);
			}
			 catch (OutOfMemoryError ooe)
			 {
			 }
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */ 
				fullProgressBar.setVisibility(View.GONE);
			}
			// code for bud_thought button like and comments
			if(likeCount.equals("0")){
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			}else{
				// Example: a count of "5" shows as "5 Likes ,".
				likeCountTv.setText( likeCount + " " + "Likes " + ",");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}
			
			// A count of "0" hides both the count and the comment icon. Any other value only makes
			// them visible; the count text is not set here.
			if(commentCount.equals("0")){
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			}else{
				
				commentCountTv.setVisibility(View.VISIBLE); 
				commentimage.setVisibility(View.VISIBLE);
			}
			
			
			// This local bundle shadows the bundle field. It carries position, type, id and flag
			// to the like click handler through the tag.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", type);
			bundle.putString("bud_thought_id", map.get("bud_thought_id"));
			ImageButton likeBtn = (ImageButton)row.findViewById(R.id.likeBtn);
			final String likeFlag = map.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			// The handler reads these values back from the tag, not from the map, so the tag must
			// be set before any click.
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button is disabled before the login check. A logged-out user therefore
					// leaves it disabled until the row is bound again, when the likeFlag block
					// re-enables it.
					likeBtn.setEnabled(false);
					
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if(isLoggedIn){
						// The like views are shown at once, because a row with zero likes had
						// hidden them.
						if(likeimage.getVisibility() == View.GONE)
							likeimage.setVisibility(View.VISIBLE);		
						if(likeCountTv.getVisibility() == View.GONE)
							likeCountTv.setVisibility(View.VISIBLE);
						Bundle bundle = (Bundle)v.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						
						String type = bundle.getString("type");
						if(type.equals("0")){
							String budThoughtId = bundle.getString("bud_thought_id");
							String budLikeRequest;
							// A likeFlag of "1" means the row is already liked, so the request
							// asks for "0" to unlike. Any other flag asks for "1". sendLikeRequest
							// receives the flag as it was before the toggle.
							if(likeFlag.equals("1")){
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId, budThoughtId).toString();
							}
							else{
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId, budThoughtId).toString();
							}
							sendLikeRequest(budLikeRequest,"rquest=likeBudThought", position, likeFlag);
						}
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.likeClickBudThoughtDispensaryDetail), null);	
					}
				}
			});

			
			//Code for Report inappropriate objectionable//
			ImageButton mReport = (ImageButton) row.findViewById(R.id.bud_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id",map.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Sorry! Please register to see more.");
					if(isLoggedIn){
						// The share image URL field is set from this row just before the dialog
						// opens.
						mBudShareImageURL = map.get("budThoughtUrl");
						String budThoughtId = ((Bundle) arg0.getTag()).getString("bud_thought_id");
						// The text is re-read from this row's map because the bud field may have
						// been overwritten by rows bound later. The dialog gets the Base64-decoded
						// text, while the row itself gathers links on the raw value.
						bud = map.get("BudThought");
						String userName = map.get("UserName");
						showbudDialog(budThoughtId,CommonUtils.DecodeBase64(bud), userName);
					}
				}
			});
			
			// Both branches re-enable the like button, undoing the disable left by an earlier
			// click when the row is bound again. Only the image differs with the flag.
			if(likeFlag.equals("1")){
				likeBtn.setEnabled( true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel); 
				likeimage.setVisibility(View.VISIBLE);
			}else{
				likeBtn.setEnabled( true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}

			ImageButton commentBtn = (ImageButton)row.findViewById(R.id.commentBtn);
			String budThoughId = map.get("bud_thought_id");
		
			// The comment button's tag carries the thought id and position to the comment screen.
			Bundle bundle1 = new Bundle();
			bundle1.putString("bud_thought_id", budThoughId);
			bundle1.putInt("position", position);
			commentBtn.setTag(bundle1);
			commentBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");
					
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
					if (isLoggedIn){
						
						// The comment views are shown at once, because a row with zero comments
						// had hidden them.
						if(commentCountTv.getVisibility() == View.GONE)
							commentCountTv.setVisibility(View.VISIBLE);
						
						if(commentimage.getVisibility() == View.GONE)
							commentimage.setVisibility(View.VISIBLE);
						
						Bundle bundle = (Bundle)v.getTag();
						// These extras are written into the comment button's tag bundle itself.
						// Each click overwrites the same keys on that bundle.
						bundle.putString("UserId", userId);
						bundle.putString("fromWhere", "AttheDispensaryActivity");
						Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
						intent.putExtras(bundle);
						// The comment table is made visible before switching to the comment
						// screen.
						table.setVisibility(View.VISIBLE);	
						((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
					}
				}
			});
			
			try{
				if (!TextUtils.isEmpty(map.get("LikeArray"))){			
					JSONArray arrayLike = new JSONArray(map.get("LikeArray"));
					if(arrayLike != null && arrayLike.length() > 0){
						// likeMapList is shared across rows. It is cleared so it holds only this
						// row's likes, and after binding it holds the last parsed row's likes. An
						// empty LikeArray skips the clear, but the name views are not touched
						// either. If the list is null, the NullPointerException is caught below
						// and no names are shown.
						likeMapList.clear();
						for(int i = 0; i< arrayLike.length(); i++){
							HashMap<String,String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							// getString throws if any like entry lacks a key. The catch below then
							// leaves the name views as inflated.
							mapLike.put( "UserId", obj.getString( "UserId"));
							mapLike.put( "UserName", obj.getString("UserName"));
							mapLike.put( "ProfileImageThumbnail", obj.getString( "ProfileImageThumbnail"));
							likeMapList.add( mapLike);
						}
						final TextView tv_userName1 = (TextView) row.findViewById(R.id.userNameTv1);
						final TextView tv_userName2 = (TextView) row.findViewById(R.id.userNameTv2);
						final TextView tv_userName3 = (TextView) row.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) row.findViewById(R.id.moreNameTv);
						
						tv_userName1.setOnClickListener( clickListener);
						tv_userName2.setOnClickListener( clickListener);
						tv_userName3.setOnClickListener( clickListener);
						Logger.log("DisPensaryDetailTabChooser","getRow like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0){
							// With at most three likes, the newest name goes in the third view and
							// earlier names fill leftward. For one like only the third view shows.
							// For two likes, the third and second views show, and the second gets
							// a trailing comma.
							if(likeMapList.size() <= 3){
								tv_more.setVisibility(View.GONE);
								int size = likeMapList.size();
								if(size==1){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));
									}
									
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
								}
								if(size==2){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));									
										}
										else{
											tv_userName2.setText(map1.get("UserName")+",");
											tv_userName2.setTag(map1.get("UserId"));
										}
									}
									
									tv_userName1.setVisibility(View.GONE);
								}
								if(size==3){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));									
										}
										else if( i == size-2){
											tv_userName2.setText(map1.get("UserName")+",");
											tv_userName2.setTag(map1.get("UserId"));
										}
										else{
											tv_userName1.setText(map1.get("UserName")+",");
											tv_userName1.setTag(map1.get("UserId"));									
										}
									}
								}
							}else{
								int size = likeMapList.size();
								int lowerLimit = size - 3;
		 
								Logger.log("DispensaryDetailsTabChooser","Like array: "+ size +	", lowerLimit: "+ lowerLimit
										);
								
								// More than three likes: only the last three are named, newest in
								// the third view. Example: 5 likes gives lowerLimit 2, so indices
								// 4, 3 and 2 go to views 3, 2 and 1, and the label reads "and 2
								// More". In this branch the third name also gets a trailing comma.
								for(int i = size-1; i >= lowerLimit; i--){     
									Logger.log("DispensaryDetailsTabChooser",i+"");
									HashMap<String, String> map1 = likeMapList.get(i);
									
									if( i == size-1){
										Logger.log("DispensaryDetailsTabChooser","size-1");
										Logger.log("DispensaryDetailsTabChooser",map1.get("UserName"));
										tv_userName3.setText(map1.get("UserName")+",");
										tv_userName3.setTag(map1.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									
									if( i == size-2){
										Logger.log("DispensaryDetailsTabChooser","size-2");
										tv_userName2.setText(map1.get("UserName")+",");	
										tv_userName2.setTag(map1.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									
									if( i == size-3){
										Logger.log("DispensaryDetailsTabChooser","size-3");
										tv_userName1.setText(map1.get("UserName")+",");
										tv_userName1.setTag(map1.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and "+(likeMapList.size()-3)+" More";
								tv_more.setText(strMore);
								tv_more.setVisibility(View.VISIBLE);
								// The "more" label keeps its space (INVISIBLE, not GONE) when the
								// thought has no comments. Otherwise it stays visible.
								if(commentCount.equals("0")){
									tv_more.setVisibility(View.INVISIBLE);
								}
								else{
									tv_more.setVisibility(View.VISIBLE);
								}
								tv_more.setOnClickListener( clickListener);
							}
						}
					}
				}
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}
			
			try{
				if (!TextUtils.isEmpty(map.get("CommentList"))){

					JSONArray arrayComment = new JSONArray(map.get("CommentList"));
					if(arrayComment != null && arrayComment.length() > 0){
						// commentMapList is shared and cleared for each row that has comments. It
						// ends up holding the last parsed row's comments.
						commentMapList.clear();
						for(int i = 0; i< arrayComment.length(); i++){
							HashMap<String,String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put( "user_id", obj.getString( "user_id"));
							mapComment.put( "user_name", obj.getString("user_name"));
							mapComment.put( "bud_thought", obj.getString( "bud_thought"));
							Logger.log("DispensaryDetailsTabChooser","original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
							// A comment without atRateUsersList is still added to the list, just
							// without that key. The failure is logged and parsing continues.
							try{
								mapComment.put( "atRateUsersList", obj.getString("atRateUsersList"));
							}
							catch(Exception e){
								Logger.printException(e);
							}
							commentMapList.add( mapComment);
						}
						Logger.log("DispensaryDetailsTabChooser","commentMapList size: "+commentMapList.size());
						
						if (commentMapList != null && commentMapList.size() > 0){
							int size = commentMapList.size();
							// With up to three comments, each index has a fixed row: index 0 fills
							// the first row, 1 the second, 2 the third. The backward loop does not
							// change which row an item lands in.
							if(size<=3){
								for(int j = size-1; j >= 0; j--){
									if(j==0){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv1);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										// Each comment click builds a fresh bundle instead of
										// reusing a view tag. Repeated clicks therefore start from
										// the same extras.
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										// Comments pass their own at-rate list to
										// gatherLinksForText rather than relying on the class-wide
										// one.
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									else if(j==1){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv2);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									else if(j==2){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv3);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
								}
							}else if(size>3){
								
								if(commentMapList.size() > 3) {
									TextView moreCommentTV = (TextView) row.findViewById(R.id.more_comment);
									// The count excludes the three comments shown inline. Example:
									// 5 comments gives "2 More".
									String moreText = (commentMapList.size()-3)+" More";
									moreCommentTV.setText(moreText); 
									moreCommentTV.setVisibility(View.VISIBLE);
									Bundle bundle2 = new Bundle();
									// The "more" tag reuses the thought id read earlier from this
									// row's map.
									bundle2.putString("bud_thought_id", budThoughId);
									bundle2.putInt("position", position);
									moreCommentTV.setTag(bundle2);
									moreCommentTV.setOnClickListener( clickListener);
								}
								// Above three comments, the last three are shown with the oldest
								// of them in the first row. Example: 7 comments gives lowerLimit
								// 4, so items 4, 5 and 6 fill rows 1, 2 and 3, and the label reads
								// "4 More".
								int lowerLimit = size - 3;
								for(int j = size-1; j >= lowerLimit; j--){    	
									if(j==lowerLimit){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv1);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									if(j==lowerLimit+1){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv2);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									if(j==lowerLimit+2){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv3);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
								}
							}
						}
					}
				}			
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}		
			// Rows in this branch accept long clicks.
			row.setLongClickable(true);	
		}else{
			// Any non-"0" type is treated as a strain row.
			row = inflator.inflate(R.layout.layout_lounge_strain_listrow_new,
					null);

			TextView dateTv = (TextView) row.findViewById(R.id.dateTimeTv);
			final TextView likeimage = (TextView) row.findViewById(R.id.like_tv);
			// The row id is the adapter position.
			row.setId(position);
			String postDate = map.get("strain_post_date");
			try {
				dateTv.setText( postDate);
			} 
			catch (Exception e) {
				Logger.printException( e);
			}
			final String strainId = map.get("StrainId");
			final Button userNameBtn = (Button) row.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(map.get("UserId"));
			userNameBtn.setOnClickListener( clickListener);

			//Strain Name
			final LinkEnabledTextView strainName = (LinkEnabledTextView) row.findViewById(R.id.strainNameTv);

			TextView dispensoryNameTv = (TextView) row.findViewById(R.id.dispensaryNameTv);
			dispensoryNameTv.setOnClickListener( clickListener);
			TextView speciesTv = (TextView) row.findViewById(R.id.speciesTv);
			RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
			((ElraTorApp)getApplication()).setBigRatingBarHeight( ratingBar);
			ratingBar.setFocusable(false);
			// Returning true consumes every touch, so the rating bar only displays the rating.
			// Focus is also turned off above so it cannot be changed by key input.
			ratingBar.setOnTouchListener(new View.OnTouchListener() {

				  @Override
				  public boolean onTouch(View arg0, MotionEvent arg1) {

				   return true;
				  }
			 });
			SmartImageView thumbIv = (SmartImageView) row
					.findViewById(R.id.budImageView);
			final ProgressBar thumbPBar = (ProgressBar) row.findViewById(R.id.thumbProgressBar);
			final SmartImageView fulliv = (SmartImageView) row.findViewById(R.id.fullImageView);
			final ProgressBar fullProgressBar = (ProgressBar) row
					.findViewById(R.id.fullProgressBar);
			final TextView likeCountTv = (TextView) row.findViewById(R.id.likeCountTv);
			final String likeFlag = map.get("likeFlag");
			final ImageButton likeBtn = (ImageButton) row.findViewById(R.id.likeBtn);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("position", position);
			bundle1.putString("type", type);
			bundle1.putString( "StrainId", strainId);
			bundle1.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle1);

			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled before the login check, as in the bud-thought branch. The button is
					// re-enabled only when the row is bound again.
					likeBtn.setEnabled( false);
					
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");

					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if (isLoggedIn) {
						if(likeimage.getVisibility() == View.GONE)
							likeimage.setVisibility(View.VISIBLE);

						if(likeCountTv.getVisibility() == View.GONE)
							likeCountTv.setVisibility(View.VISIBLE);
						Bundle bundle = (Bundle) v.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");

						String type = bundle.getString("type");
						// This check matches the branch condition, so a strain like request is
						// always built here.
						if (!type.equals("0")) {
							String strainId = bundle.getString( "StrainId");
							String strainLikeRequest;
							if (likeFlag.equals("1")) {
								strainLikeRequest  = RequestParams.getLikeStrainJSON("0", userId, strainId).toString();
							} else {
								strainLikeRequest = RequestParams.getLikeStrainJSON("1", userId, strainId).toString();
							}
							sendLikeRequest(strainLikeRequest, "rquest=likeStrain", position, likeFlag);
						}

					}
				}
			});


			//Code for Report inappropriate objectionable//
					ImageButton mReport = (ImageButton) row.findViewById(R.id.strain_report_inapproriat);
					Bundle Reportbundle = new Bundle();
					Reportbundle.putString("StrainId",map.get("StrainId"));
					mReport.setTag(Reportbundle);
					mReport.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Sorry! Please register to see more.");
							if(isLoggedIn){
								mstrainImageURL = map.get("StrainsImageUrl");
								// StrainName must be present. The dialog receives it
								// Base64-decoded.
								StarinName = map.get("StrainName").toString();
								String mStrainID = ((Bundle) arg0.getTag()).getString("StrainId");
								String userName = map.get("UserName");
								showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName), userName);
							}
						}
					});
			
			// Rebinding re-enables the button after a click disabled it. The image follows the
			// flag.
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
			}

			
			userNameBtn.setText(map.get("UserName"));
			// Strain name with "@AtTheRate" user names
			try {
				Logger.log("STRAIN_NAME>>>>>>",
						"" + map.get("StrainName").toString());
				// No at-rate list is set in the strain branch. So the class-wide list is whatever
				// the last bud-thought row bound before this one set.
				strainName.gatherLinksForText(map.get("StrainName"));
				strainName.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);
				if (strainName.getLinksClickable()){
					strainName.setMovementMethod(LinkMovementMethod.getInstance());
				}					
			} catch (Exception se) {
			}
			
			String dispensoryName = map.get( "DispensaryName");
			if(!TextUtils.isEmpty(dispensoryName)){
				try {
					// The tag bundle carries the dispensary id and name to clickListener.
					Bundle bundle2 = new Bundle();
					bundle2.putString( "DispensaryId", map.get( "DispensaryId"));
					bundle2.putString( "DispensaryName", dispensoryName);
					dispensoryNameTv.setTag(bundle2);
					Logger.log("DISPENSARY_NAME>>>>>>",
							"" + map.get( "DispensaryName").toString());
					// The visible dispensary name is Base64-decoded, while the tag bundle keeps
					// the raw value along with the id.
					dispensoryNameTv.setText( CommonUtils.DecodeBase64( dispensoryName));
				} catch (Exception se) {
				}
			}
			speciesTv.setText( map.get( "Species"));
			// Species must be present, since toString() on a missing value throws outside any try
			// block.
			Logger.log("SPECIES>>>>>>", "" + map.get("Species").toString());
			
			String likeCount = map.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", ""+likeCount);
			
			if(likeCount.equals("0")){
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			}
			else{
				likeCountTv.setText( likeCount + " " + "Likes " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			
			}

			try {
				String rating = map.get( "OverallRating");
				Logger.log("RATING", rating + ":");
				// A non-numeric rating is logged and the bar keeps its inflated value. A null
				// rating makes parseFloat throw NullPointerException, which this catch does not
				// handle.
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating( ratingFloat);
			} catch (NumberFormatException e) {
				Logger.printException( e);
			}
			String thumbUrl = map.get( "pictureUrl");
			
			// The thumbnail loads only for a non-empty https URL. Otherwise its progress bar is
			// hidden.
			if (thumbUrl != null && thumbUrl.length() > 0 && thumbUrl.startsWith("https:")) {
				
				try {
					
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth,thumbBitmapHeight);
					thumbIv.setImageUrl(thumbUrl, thumbPBar);
					
				} catch (Exception e) {
				}			
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				thumbPBar.setVisibility(View.GONE);
			}
			// The row tag carries the strain id that the row click reads back with toString(). A
			// missing StrainId makes that click throw.
			row.setTag(strainId);
			String bitmapUrl = map.get( "StrainsImageUrl");
			// The full strain image follows the same https rule. Other URLs hide the progress bar.
			if (bitmapUrl != null && bitmapUrl.startsWith("https:")) {
				try {	
					fulliv.setImageBitmapWidthHeight(fullBitmapWidth,fullBitmapHeight);
					fulliv.setImageUrl(bitmapUrl, fullProgressBar);
	
				} catch (OutOfMemoryError ooe) {
				}
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				try{
					fullProgressBar.setVisibility(View.GONE);
				}
				catch(OutOfMemoryError ooe){}
			}			

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String strainId = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					intent.putExtra("isStrainNotEditable", true);

					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);
				}
			});

			// Strain likes from the JSON array
			Logger.log("DispensaryDetailsTabChooser","Strain Comment_array: "+ map.get("CommentList"));
			try{
				if (!TextUtils.isEmpty(map.get("LikeArray"))){			
					JSONArray arrayLike = new JSONArray(map.get("LikeArray"));
					if(arrayLike != null && arrayLike.length() > 0){
						// Strain likes use the key "user_name", whereas bud-thought likes use
						// "UserName". The name views read the matching key.
						likeMapList.clear();
						for(int i = 0; i< arrayLike.length(); i++){
							HashMap<String,String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put( "UserId", obj.getString( "UserId"));
							mapLike.put( "user_name", obj.getString("user_name"));
							likeMapList.add( mapLike);
						}
						final TextView tv_srtainUserName1 = (TextView) row.findViewById(R.id.strainuserNameTv1);
						final TextView tv_srtainUserName2 = (TextView) row.findViewById(R.id.strainuserNameTv2);
						final TextView tv_srtainUserName3 = (TextView) row.findViewById(R.id.strainuserNameTv3);
						tv_srtainUserName1.setOnClickListener( clickListener);
						tv_srtainUserName2.setOnClickListener( clickListener);
						tv_srtainUserName3.setOnClickListener( clickListener);
						TextView tv_strainMore = (TextView) row.findViewById(R.id.moreNameTv);
						Logger.log("DispensaryDetailsTabChooser","strian like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0){
							if(likeMapList.size() <= 3){
								Logger.log("DispensaryDetailsTabChooser","Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if(size==1){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
											// A single like is named only in the third view; the
											// other two are hidden.
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));
									}
									
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if(size==2){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));									
										}
										else{
											tv_srtainUserName2.setText(map1.get("user_name")+",");
											tv_srtainUserName2.setTag(map1.get("UserId"));
										}
									}
									
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if(size==3){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));									
										}
										else if( i == size-2){
											tv_srtainUserName2.setText(map1.get("user_name")+",");
											tv_srtainUserName2.setTag(map1.get("UserId")+",");
										}
										else{
											tv_srtainUserName1.setText(map1.get("user_name")+",");
											tv_srtainUserName1.setTag(map1.get("UserId"));									
										}
									}
								}
							}else{
								int size = likeMapList.size();
								int lowerLimit = size - 3;
		 
								Logger.log("DispensaryDetailsTabChooser","strian Like array: "+ size +	", lowerLimit: "+ lowerLimit
										);
								
								for(int i = size-1; i >= lowerLimit; i--){     
									Logger.log("DispensaryDetailsTabChooser",i+"");
									HashMap<String, String> map1 = likeMapList.get(i);
									
									if( i == size-1){
										Logger.log("DispensaryDetailsTabChooser","size-1");
										tv_srtainUserName3.setText(map1.get("user_name")+",");
										tv_srtainUserName3.setTag(map1.get("UserId"));
										tv_srtainUserName3.setVisibility(View.VISIBLE);
									}
									
									if( i == size-2){
										Logger.log("DispensaryDetailsTabChooser","size-2");
										tv_srtainUserName2.setText(map1.get("user_name")+",");	
										tv_srtainUserName2.setTag(map1.get("UserId"));
										tv_srtainUserName2.setVisibility(View.VISIBLE);
									}
									
									if( i == size-3){
										Logger.log("DispensaryDetailsTabChooser","size-3");
										tv_srtainUserName1.setText(map1.get("user_name")+",");
										tv_srtainUserName1.setTag(map1.get("UserId"));
										tv_srtainUserName1.setVisibility(View.VISIBLE);
									}
								}
								// Unlike the bud-thought branch, the strain "more" label is shown
								// regardless of the comment count.
								String strMore = "and "+(likeMapList.size()-3)+" More";
								tv_strainMore.setText(strMore);
								tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}			 
		}
			 

		return row;
	}

}
