/*
 * Turns a message into clickable text. Three regexes find @mentions, http(s) links and #tags, and
 * each match is recorded as a Hyperlink. A click span is then attached only to tags and to
 * mentions whose text equals a userName in a JSON user list. For each matched mention, the user's
 * id, type, single dispensary id and dispensary count are stored through
 * ElraTorApp.setUserCommentMapId under the matched text. The user list is either passed in or is
 * the static one from setAtTheRateUserList, which all instances share. Clicks go to the listener
 * from setOnTextLinkClickListener, and touches this view consumes stop a registered ListView from
 * intercepting the gesture.
 */
package com.elrator.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.lib.fontify.FontManager;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkEnabledTextView extends TextView {

	public static String USERLINKPATTERN = "(@[a-zA-Z0-9_.]+[a-zA-Z0-9_])";

	/**
	 * Matches # followed by one or more letters, digits or underscores, so "#tag1!" yields
	 * "#tag1".
	 */
	public static String SEARCHLINKPATTERN = "(#[a-zA-Z0-9_]+)";
	public static String LINKPATTERN	=
			"([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,''>\\]\\)]*[^\\. ,''>\\]\\)])";
	/**
	 * Static, so a list set through setAtTheRateUserList changes lookups for every instance that
	 * uses the one-argument gather methods.
	 */
	private static JSONArray jarray ;
	/**
	 * Parent list that dispatchTouchEvent keeps from intercepting touches; it is null until
	 * setListViewForScrollEnable is called.
	 */
	private ListView listView;
	private String TAG ="LinkEnabledTextView";

	/**
	 * Carries the exact matched text, sign included, and passes it with the clicked view to
	 * mListener when tapped.
	 */
	public class InternalURLSpan extends ClickableSpan {
		private String clickedSpan;

		public InternalURLSpan(String clickedString) {
			clickedSpan = clickedString;
		}

		@Override
		public void onClick(View textView) {
			mListener.onTextLinkClick(textView, clickedSpan);
		}
	}

	/**
	 * Plain record of one regex match: its text, the span prepared for it, and its start and end
	 * offsets in the spannable.
	 */
	class Hyperlink {

		CharSequence textSpan;
		InternalURLSpan span;
		int start;
		int end;
	}

	Pattern screenNamePattern;
	Pattern hyperLinksPattern;
	Pattern searchLinkPattern ;

	ElraTorApp elratorApp ;
	TextLinkClickListener mListener;
	/**
	 * The gather calls reuse and clear this list; it is only created outside edit mode.
	 */
	private ArrayList<Hyperlink> listOfLinks;
	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenNamePattern = Pattern.compile(USERLINKPATTERN);
		hyperLinksPattern = Pattern.compile(LINKPATTERN);
		searchLinkPattern = Pattern.compile(SEARCHLINKPATTERN);
		// The application context must be a ElraTorApp, or this cast throws.
		elratorApp= (ElraTorApp)context.getApplicationContext();
		if(!isInEditMode())
		{
			// need to call this method for setting fontface
			FontManager.getInstance().setFont(this,attrs);
			listOfLinks = new ArrayList<LinkEnabledTextView.Hyperlink>();
		}
	}

	/**
	 * Base64-decodes the text with default flags, gathers all matches, resolves mentions against
	 * the static user list and sets the result as this view's text.
	 */
	public void gatherLinksForText(String text)
	{
		String decodetext = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));

		Spannable linkableText = new SpannableString(decodetext);
		// Clearing drops matches from the previous call. Mentions, links and tags are then
		// appended in that order, so the list is grouped by pattern, not sorted by position.
		listOfLinks.clear();
		gatherLinks(listOfLinks, linkableText, screenNamePattern);
		gatherLinks(listOfLinks, linkableText, hyperLinksPattern);
		gatherLinks(listOfLinks, linkableText, searchLinkPattern);

		for (int i =0 ;i<listOfLinks.size();i++ ) {
			Hyperlink linkSpec = listOfLinks.get(i);
			Logger.log("listOfLinks :: "+linkSpec.textSpan,"listOfLinks :: "+linkSpec.textSpan);
			String user = null,user_id = null,dispensaryid = null;
			String user_type = null ;
			int numberOfDispensary =0;
			if (jarray!=null && jarray.length()>0) {
				// Stops at the first user that matches. If none matches, user is left as the last
				// entry's name, so the test below fails and the mention stays plain.
				for (int j = 0; j < jarray.length(); j++) {
					JSONObject obj = null;
					try {
						obj = jarray.getJSONObject(j);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						user = obj.getString("userName");
						user_id = obj.getString("userId");
						user_type = obj.getString("userType");
						JSONArray jsonArray = obj.getJSONArray("dispensaryIds");
						numberOfDispensary = jsonArray.length();
						// dispensaryid is set only for exactly one dispensary; with zero or
						// several it is not filled here, and the count is stored instead.
						if (numberOfDispensary == 1){
							dispensaryid = jsonArray.getJSONObject(0).getString("id");
						}
						Logger.log("LinkenableText>>>>>>>>>>username", user);
					} catch (JSONException e) {
						Logger.printException(e);
					}
					// substring(1) drops the sign, so the match "@ann" equals a stored name "ann".
					if (user != null && (linkSpec.textSpan.toString().equalsIgnoreCase(user) || linkSpec.textSpan.toString().substring(1).equalsIgnoreCase(user))) break;
				}

			}
			// Tags need no lookup: every # match gets its span.
			if(linkSpec.textSpan.toString().startsWith("#"))
			{
				linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Both tests are case-insensitive exact matches, with and without the leading
			// sign.
			if(user!=null &&	(linkSpec.textSpan.toString().equalsIgnoreCase(user) || linkSpec.textSpan.toString().substring(1).equalsIgnoreCase(user))){
				linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Logger.log("linkableText!!!!!!!!!",""+user_id);
				// Keyed by the matched text with its sign, such as "@ann"; the count is stored as
				// a decimal string, such as "2".
				HashMap<String,String> userDetails = new HashMap<String,String>();
				userDetails.put("userId",user_id);
				userDetails.put("userType",user_type);
				userDetails.put("id",dispensaryid);
				userDetails.put("numberOfDispensary",""+(numberOfDispensary)+"");
				ElraTorApp.setUserCommentMapId(linkSpec.textSpan.toString(),userDetails);

			}
		}

		setText(linkableText);

	}

	/**
	 * Same flow as gatherLinksForText(String), but the text is used as given, with no Base64
	 * decoding.
	 */
	public void gatherLinksForTextWithoutDecode(String text) {
		Spannable linkableText = new SpannableString(text);
		listOfLinks.clear();
		gatherLinks(listOfLinks, linkableText , screenNamePattern);
		gatherLinks(listOfLinks, linkableText, hyperLinksPattern);
		gatherLinks(listOfLinks, linkableText, searchLinkPattern);

		for (int i = 0; i < listOfLinks.size(); i++) {
			Hyperlink linkSpec = listOfLinks.get(i);
			Logger.log("listOfLinks :: ",""+linkSpec.textSpan);
			String user = null,user_id = null,dispensaryid = null;
			String user_type = null ;
			int numberOfDispensary =0;
			if (jarray!=null && jarray.length()>0) {
				for (int j = 0; j < jarray.length(); j++) {
					JSONObject obj = null;
					try {
						obj = jarray.getJSONObject(j);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						user = obj.getString("userName");
						user_id = obj.getString("userId");
						user_type = obj.getString("userType");
						JSONArray jsonArray = obj.getJSONArray("dispensaryIds");
						numberOfDispensary = jsonArray.length();
						if (numberOfDispensary == 1){
							dispensaryid = jsonArray.getJSONObject(0).getString("id");
						}
						Logger.log("LinkenableText>>>>>>>>>>username", user);

					} catch (JSONException e) {
						Logger.printException(e);
					}
					if (user != null && (linkSpec.textSpan.toString().equalsIgnoreCase(user) || linkSpec.textSpan.toString().substring(1).equalsIgnoreCase(user))) break;
				}
			}

			if(linkSpec.textSpan.toString().startsWith("#"))
			{
				linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Logger.log("LinkEnabledTextViewTaggggg>>>>>",""+user+" ");
			if(user!=null) {
				Logger.log(TAG, linkSpec.textSpan.toString());
				if (linkSpec.textSpan.toString().equalsIgnoreCase(user)||linkSpec.textSpan.toString().substring(1).equalsIgnoreCase(user)) {
					linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Logger.log("linkableText",linkableText.toString()+"linkspace"+linkSpec.textSpan.toString());
					HashMap<String, String> userDetails = new HashMap<String, String>();
					userDetails.put("userId", user_id);
					userDetails.put("userType", user_type);
					userDetails.put("id", dispensaryid);
					userDetails.put("numberOfDispensary", "" + (numberOfDispensary) + "");
					ElraTorApp.setUserCommentMapId(linkSpec.textSpan.toString(), userDetails);
				}
			}
		}

		setText(linkableText);

	}

	/**
	 * Takes the user list as an argument instead of the static one. Null or empty text leaves
	 * decodetext null. Any exception inside the try is swallowed, and if it happens before setText
	 * the view keeps its previous text.
	 */
	public void gatherLinksForText(String text,JSONArray jsonArray)
	{
		String decodetext = null;
		if(!TextUtils.isEmpty(text))
		{
			decodetext = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
		}
		try {
			Spannable linkableText = new SpannableString(decodetext);
			listOfLinks.clear();
			gatherLinks(listOfLinks, linkableText, screenNamePattern);
			gatherLinks(listOfLinks, linkableText, hyperLinksPattern);
			gatherLinks(listOfLinks, linkableText, searchLinkPattern);

			for (int i = 0; i < listOfLinks.size(); i++) {
				Hyperlink linkSpec = listOfLinks.get(i);
				Logger.log("listOfLinks :: " + linkSpec.textSpan, "listOfLinks :: " + linkSpec.textSpan);
				String user = null, user_id = null, dispensaryid = null;
				String user_type = null;
				int numberOfDispensary = 0;
				if (jsonArray!=null && jsonArray.length()>0) {
					Logger.log("LinkEnabledTextView.gatherLinksForText>>>>>>>>", "" + jsonArray.toString());
					// This loop does not stop at a match, so each mention is compared with every
					// entry and is given its span and stored details again for each entry that
					// matches.
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject obj = null;
						try {
							obj = jsonArray.getJSONObject(j);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							user = obj.getString("userName");
							user_id = obj.getString("userId");
							user_type = obj.getString("userType");
							JSONArray jsonArray1 = obj.getJSONArray("dispensaryIds");
							numberOfDispensary = jsonArray1.length();
							if (numberOfDispensary == 1) {
								dispensaryid = jsonArray1.getJSONObject(0).getString("id");
							}
						} catch (JSONException e) {
							Logger.printException(e);
						}
						if (linkSpec.textSpan.toString().startsWith("#")) {
							linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (user != null && (linkSpec.textSpan.toString().equalsIgnoreCase(user) || linkSpec.textSpan.toString().substring(1).equalsIgnoreCase(user))) {
							linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							HashMap<String, String> userDetails = new HashMap<String, String>();
							userDetails.put("userId", user_id);
							userDetails.put("userType", user_type);
							userDetails.put("id", dispensaryid);
							userDetails.put("numberOfDispensary", "" + (numberOfDispensary) + "");
							ElraTorApp.setUserCommentMapId(linkSpec.textSpan.toString(), userDetails);

						}
					}

				}

				// Tags also get their span here, which covers the case where the user list is null
				// or empty and the loop above never runs.
				if(linkSpec.textSpan.toString().startsWith("#"))
				{
					linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}


			}

			setText(linkableText);
		}
		catch (Exception e){}


	}


	/**
	 * Spans read mListener only when tapped, so replacing it also changes the target of spans that
	 * are already set.
	 */
	public void setOnTextLinkClickListener(TextLinkClickListener newListener) {
		mListener = newListener;
	}

	/**
	 * Appends one Hyperlink per match of pattern in s, from left to right; matches from the same
	 * pattern do not overlap.
	 */
	private final void gatherLinks(ArrayList<Hyperlink> links,
                                   Spannable s, Pattern pattern) {
		// Matcher matching the pattern
		Matcher m = pattern.matcher(s);

		while (m.find()) {
			int start = m.start();
			int end = m.end();
			// Hyperlink is basically used like a structure for storing the information about
			// where the link was found.
			Hyperlink spec = new Hyperlink();

			spec.textSpan = s.subSequence(start, end);
			spec.span = new InternalURLSpan(spec.textSpan.toString());
			spec.start = start;
			spec.end = end;

			links.add(spec);
		}

	}

	@Override
	public void setFont(String fontPath) {
		FontManager.getInstance().setFont(this, fontPath);
	}

	@Override
	public void setFont(int fontPathResId) {
		// Resolves a string resource that holds a font path, then delegates to setFont(String).
		String fontPath = getContext().getString(fontPathResId);
		setFont(fontPath);
	}

	/**
	 * Keeps the list for dispatchTouchEvent. When links are clickable it uses LinkMovementMethod,
	 * which also scrolls; otherwise it uses plain scrolling.
	 */
	@Override
	public void setListViewForScrollEnable(ListView listView)
	{
		this.listView = listView;
		setVerticalScrollBarEnabled(true);
		if(getLinksClickable())
			setMovementMethod(LinkMovementMethod.getInstance());
		else
			setMovementMethod(ScrollingMovementMethod.getInstance());

	}

	@Override
	public void setScrollEnable()
	{
		setVerticalScrollBarEnabled(true);
		setMovementMethod(ScrollingMovementMethod.getInstance());

	}

	/**
	 * Only when this view consumes the event is the list told not to intercept, so the text can
	 * scroll or take link taps inside the list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		if (ret && listView != null) {
			listView.requestDisallowInterceptTouchEvent(true);
		}
		return ret;
	}
	/**
	 * Replaces the shared list used by the one-argument gather methods; views gathered before this
	 * call keep the spans they already have.
	 */
	public static void setAtTheRateUserList(JSONArray jsonarray)
	{
		jarray = jsonarray;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);

	}
}
