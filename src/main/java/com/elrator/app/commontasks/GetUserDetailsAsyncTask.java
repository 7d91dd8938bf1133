/*
 * Loads a member's profile from the server on a background thread, posting the request body given
 * as the first execute argument, then fills the profile screen's views on the UI thread. The
 * constructor wires the panel toggle and follow button at once and measures the placeholder
 * thumbnail so the loaded image is sized to match. Following and unfollowing run on a separate
 * plain thread and post the new button label back through runOnUiThread. The follow button's tag
 * holds the current follow flag: onPostExecute sets it first, and each successful follow request
 * flips it. Count titles, the menu button and bio links open child screens through the parent
 * TabGroupActivity, so the host activity is cast to run inside one.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudThoughtList;
import com.elrator.app.Following_Followers_List;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.MyElratorActivity;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own TextLinkClickListener so that hashtag and mention links found in the bio come
 * back to onTextLinkClick.
 */
public class GetUserDetailsAsyncTask extends AsyncTask<String, Void, String> implements TextLinkClickListener {

    private Activity activity;

    private String memberId;

    private String userId;

    /**
     * Used as the child-activity id when starting the following list, the followers list, hashtag
     * searches and non-dispensary member screens.
     */
    private String hashSearchId;
    /**
     * Width and height of the no_thumb drawable, measured once in the constructor and handed to
     * the image view before a remote thumbnail is requested.
     */
    private int thumbWidth;

    private int thumbHeight;

    /**
     * Must run on the UI thread after the profile layout is inflated, because it looks up views
     * and attaches listeners immediately; followBtnVisiblity goes straight to setVisibility, so it
     * takes View.VISIBLE, INVISIBLE or GONE.
     */
    public GetUserDetailsAsyncTask(Activity activity, String memberId, String userId, int followBtnVisiblity, String hashTextId) {
        this.activity = activity;

        this.memberId = memberId;

        this.userId = userId;
        this.hashSearchId = hashTextId;

        // The bitmap is decoded only to read its size.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.no_thumb);
        thumbWidth = bitmap.getWidth();
        thumbHeight = bitmap.getHeight();

        final ToggleButton slideTBtn = (ToggleButton) activity.findViewById(R.id.handlerTBtn);
        final LinearLayout userDataLL = (LinearLayout) activity.findViewById(R.id.userDataLL);
        slideTBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A checked toggle collapses the user data panel and an unchecked one shows it
                // again.
                if (slideTBtn.isChecked()) {
                    userDataLL.setVisibility(View.GONE);
                } else {
                    userDataLL.setVisibility(View.VISIBLE);
                }
            }
        });

        // Stored in the field because the worker thread and makeUiOperaion update this same button
        // after a request.
        followUnfollowBtn = (Button) activity.findViewById(R.id.followUnfollowBtn);
        followUnfollowBtn.setVisibility(followBtnVisiblity);

        followUnfollowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doFollowOrUnfollow(v);

                GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(GetUserDetailsAsyncTask.this.activity,
                        "ui_action",
                        "button_press",
                        GetUserDetailsAsyncTask.this.activity.getResources().getString(R.string.followUnfollowMemberInfo),
                        null);
            }
        });
    }

    /**
     * Proceeds only when checkUserLogin on the parent returns true; the requested state is the
     * opposite of the tag, so tag "1" sends "0" and tag "0" or any other value sends "1".
     */
    private void doFollowOrUnfollow(View v) {

        if (ElraTorApp.checkUserLogin(activity.getParent(),
                " Please register to post in the Lounge.")) {

            // Tag "1" means the member is already followed, so the request unfollows
            String flag = v.getTag().toString();

            // With either id missing the click does nothing, and no request is sent.
            if ((memberId != null) && (userId != null)) {

                String memberFollowUnfollowRequestParams = null;

                if (flag.equals("1")) {
                    memberFollowUnfollowRequestParams = RequestParams.getFollowUnfollowMemberJSON("0", userId, memberId).toString();
                } else {
                    memberFollowUnfollowRequestParams = RequestParams.getFollowUnfollowMemberJSON("1", userId, memberId).toString();

                }

                // The old flag travels with the request so the response handler knows which way to
                // flip it.
                sendMemberFollowUnfollowRequest(memberFollowUnfollowRequestParams, "rquest=userfollowup", flag);

            }

        }
    }

    /**
     * Performs the blocking POST on a new Thread rather than through the AsyncTask, so each click
     * starts its own request independent of the profile load.
     */
    private void sendMemberFollowUnfollowRequest(
            final String requestString,
            final String methodUrl,
            final String flag) {

        Thread thread = new Thread(new Runnable() {
            public void run() {

                HttpsConnection httpsConn = HttpsConnection
                        .createHttpConnection(activity);
                String response = httpsConn.getResponseFromHttpPostRequest(
                        "https://www.appserver.example/production/api1.5/api.php?" + methodUrl,
                        requestString);
                try {

                    // A null or non-JSON response throws here and is logged, leaving both the tag
                    // and the label unchanged.
                    JSONObject responseJson = new JSONObject(response);
                    if (!responseJson.isNull("success")) {
                        // Only a "success" value of exactly "1" changes state; any other value or
                        // a missing key is ignored silently.
                        if (responseJson.getString("success").equals("1")) {

                            String newFlag = "";

                            // Example: old flag "1" (following) becomes "0", and old flag "0"
                            // becomes "1".
                            if (flag.equals("1")) {
                                newFlag = "0";
                            } else {
                                newFlag = "1";

                            }

                            // The tag is updated from the worker thread, while the label change is
                            // posted to the UI thread through makeUiOperaion.
                            followUnfollowBtn.setTag(newFlag);

                            makeUiOperaion(newFlag);

                        }
                    }
                } catch (Exception e) {
                    Logger.printException(e);
                }

            }
        });

        thread.start();

    }

    private Button followUnfollowBtn;

    /**
     * Maps "1" to the "UnFollow" label and anything else to "Follow", the same mapping
     * onPostExecute uses on first load.
     */
    private void makeUiOperaion(final String flag) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (flag.equals("1")) {
                    followUnfollowBtn.setText("UnFollow");

                } else {
                    followUnfollowBtn.setText("Follow");
                }
            }
        });
    }


    /**
     * Shared by the menu button and the two count titles and dispatched on the view id; it is
     * attached only in onPostExecute, so these views respond only after a successful profile load.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Holds the parent cast from the most recent click; it is reassigned on each count-title
        // click.
        TabGroupActivity groupActivity = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Opens the member's claimed dispensaries, passing memberId under the "userId"
                // key.
                case R.id.menuBtn:
                    Intent dispensaryListing = new Intent();
                    dispensaryListing.setClass(activity,
                            ClaimedDispensaryOfUser.class);
                    dispensaryListing.putExtra("userId", memberId);
                    dispensaryListing.putExtra("tabMethodName",
                            "rquest=claimedDispensaryOfUser");
                    ((TabGroupActivity) activity.getParent())
                            .startChildActivity("ClaimedDispensaryOfUser",
                                    dispensaryListing);
                    break;

                // Following and followers differ only in the server method name sent as
                // "tabMethodName"; both pass memberId under "UserId".
                case R.id.followingCountTitle:
                    Intent intent = new Intent(activity,
                            Following_Followers_List.class);

                    intent.putExtra("UserId", memberId);
                    intent.putExtra("tabMethodName", "rquest=FollowingList");
                    groupActivity = (TabGroupActivity) activity.getParent();
                    groupActivity
                            .startChildActivity(hashSearchId, intent);

                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(activity, "ui_action", "button_press",
                            activity.getResources().getString(
                                    R.string.followeingListMyElraTor), null);

                    break;

                case R.id.followersCountTitle:
                    Intent followersIntent = new Intent(activity,
                            Following_Followers_List.class);

                    followersIntent.putExtra("UserId", memberId);
                    followersIntent.putExtra("tabMethodName",
                            "rquest=followingUsersList");
                    groupActivity = (TabGroupActivity) activity.getParent();
                    groupActivity
                            .startChildActivity(hashSearchId, followersIntent);

                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(GetUserDetailsAsyncTask.this.activity, "ui_action", "button_press",
                            activity.getResources().getString(
                                    R.string.followersListMyElraTor), null);

                    break;


            }
        }
    };

    /**
     * Shows the progress dialog on the parent activity; if that throws, the dialog is dismissed
     * and the error logged so the task still runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            DialogUtils.showProgressDialog(activity.getParent(), null,
                    "Wait...", false);

        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            Logger.printException(e);
        }

    }

    /**
     * params[0] is the JSON request body, so execute must get at least one argument; the raw
     * response, which may be null, goes unchanged to onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        return HttpsConnection
                .createHttpConnection(activity)
                .getResponseFromHttpPostRequest(
                        "https://www.appserver.example/production/api1.5/api.php?rquest=memberprofile",
                        params[0]);
    }

    /**
     * Any missing key or malformed response jumps to the catch block, which dismisses the dialog;
     * views filled before the failure keep their new values.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            JSONObject resultJson = new JSONObject(result);
            String success = resultJson.getString("success");
            // A "success" other than "1" skips every view update, so userDataParentLL keeps its
            // previous visibility.
            if (success != null && success.equals("1")) {
                JSONArray memberProfile = resultJson
                        .getJSONArray("MemberProfile");
                // Only the first entry of MemberProfile is used.
                JSONObject memberJson = memberProfile.getJSONObject(0);

                String flag = memberJson.getString("Flag");
                Button followUnfollowBtn = (Button) activity
                        .findViewById(R.id.followUnfollowBtn);
                // Seeds the follow state that doFollowOrUnfollow reads on the next click.
                followUnfollowBtn.setTag(flag);

                if (flag.equals("1")) {
                    followUnfollowBtn.setText("UnFollow");

                } else {
                    followUnfollowBtn.setText("Follow");
                }

                String thumbUrl = memberJson.getString("ProfileImagethumb");

                String indicaCount = memberJson.getString("indiciaCount");
                String sativaCount = memberJson.getString("sativaCount");
                // The key string is read exactly as written, including its trailing space.
                String hybridCount = memberJson.getString("hybridCount ");

                String followingCount = memberJson.getString("followingsCount");

                String userType = memberJson.getString("userType");

                final String userName = memberJson.getString("UserName");
                final String bio = memberJson.getString("Bio");

                SmartImageView userSImageView = (SmartImageView) activity
                        .findViewById(R.id.userImageView);
                ProgressBar thumbPBar = (ProgressBar) activity
                        .findViewById(R.id.thumbProgressBar);

                TextView followersTv = (TextView) activity
                        .findViewById(R.id.followerCount);
                followersTv.setText(memberJson.getString("userFollowers"));

                TextView followingTv = (TextView) activity
                        .findViewById(R.id.follwingCount);

                TextView budThoughtTv = (TextView) activity
                        .findViewById(R.id.budThoughtCount);

                TextView indicaTv = (TextView) activity
                        .findViewById(R.id.indicaCountTv);
                TextView staviaTv = (TextView) activity
                        .findViewById(R.id.sativaCountTv);
                TextView hybridTv = (TextView) activity
                        .findViewById(R.id.hybridCountTv);

                TextView followingTitleTv = (TextView) activity
                        .findViewById(R.id.followingCountTitle);
                TextView followersTitleTv = (TextView) activity
                        .findViewById(R.id.followersCountTitle);

                Button menuBtn = (Button) activity.findViewById(R.id.menuBtn);
                followingTitleTv.setOnClickListener(clickListener);
                followersTitleTv.setOnClickListener(clickListener);

                indicaTv.setText(indicaCount);
                staviaTv.setText(sativaCount);
                hybridTv.setText(hybridCount);

                // User type "D" shows the menu button that leads to claimed dispensaries; every
                // other type hides it.
                if (userType.equals("D")) {
                    menuBtn.setVisibility(View.VISIBLE);
                } else {
                    menuBtn.setVisibility(View.GONE);
                }
                menuBtn.setOnClickListener(clickListener);

                TextView budThoughtTitle = (TextView) activity
                        .findViewById(R.id.budThoughtCountTitle);
                budThoughtTv.setText(memberJson.getString("budThoughtCount"));

                budThoughtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(activity, BudThoughtList.class);
                        intent.putExtra("UserId", memberId);
                        intent.putExtra("tabMethodName", "rquest=budthoughtlist");
                        ((TabGroupActivity) activity
                                .getParent()).startChildActivity(
                                "BudThoughtList", intent);

                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(activity,
                                "ui_action",
                                "button_press",
                                activity.getResources().getString(
                                        R.string.budThoughtListMyElraTor),
                                null);

                    }
                });

                TextView userNameTv = (TextView) activity
                        .findViewById(R.id.userNameTv);

                LinkEnabledTextView bioTv = (LinkEnabledTextView) activity.findViewById(R.id.userBioTv);

                userNameTv.setText(userName);
                // Marks links in the bio using the atRateUsersList array from the same profile
                // entry.
                bioTv.gatherLinksForText(
                        bio,
                        memberJson.getJSONArray("atRateUsersList"));
                bioTv.setOnTextLinkClickListener(this);

                // LinkMovementMethod is installed only when the view reports its links as
                // clickable, so link taps reach onTextLinkClick.
                if (bioTv.getLinksClickable()) {
                    bioTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
                bioTv.setOnClickListener(null);

                followingTv.setText(followingCount);

                // The size is set before the URL so the loaded image takes the placeholder's
                // dimensions.
                userSImageView.setImageBitmapWidthHeight(thumbWidth,
                        thumbHeight);
                // Only URLs starting with "https:" are fetched; otherwise the spinner is hidden
                // and no remote image is requested.
                if ((thumbUrl != null) && thumbUrl.startsWith("https:")) {
                    userSImageView.setImageUrl(thumbUrl, thumbPBar);
                } else {
                    thumbPBar.setVisibility(View.GONE);
                }

                // For MyElratorActivity the strain library load is chained here, so it starts only
                // after the profile loaded with success "1".
                if (activity instanceof MyElratorActivity) {
                    ((MyElratorActivity) activity).getStrainLibraryDataFromServer();
                }

                View myElraTorMainLL = activity
                        .findViewById(R.id.userDataParentLL);
                // The whole profile container is revealed only at the end of the success path.
                myElraTorMainLL.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {

            DialogUtils.dismissProgressDialog();
            Logger.printException(e);
        } finally {
            // The dialog is dismissed here only when the host is a UserDetailsActivity, so on
            // success other hosts keep it open after this method; exceptions from this block are
            // swallowed.
            try {
                if (activity instanceof UserDetailsActivity) {
                    DialogUtils.dismissProgressDialog();
                }
                Logger.log(
                        "GetUserDetailsAsyncTask.onPostExecute pDialog.dismiss();",
                        "");
            } catch (Exception e) {

            }
        }
    }

    /**
     * A leading '#' opens a hashtag search; any other string is treated as a mention and looked up
     * through ElraTorApp.getUserCommentMapId.
     */
    @Override
    public void onTextLinkClick(View textView, String clickedString) {
        Logger.log("GetUserDetialLinks", clickedString);

        if (clickedString.charAt(0) == '#') {

            // The substring spans the whole string, so the search text keeps its leading '#'.
            String requiredString = clickedString.substring(0, clickedString.length());
            TabGroupActivity ActivtyAll = (TabGroupActivity) activity.getParent();
            Intent intentAll = new Intent(activity, LoungeSearchUsingHashedText.class);
            intentAll.putExtra("tabMethodName", "rquest=hashTextList");
            intentAll.putExtra("Search", requiredString);
            ActivtyAll.startChildActivity(hashSearchId, intentAll);

            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(activity, "ui_action",
                    "button_press", activity.getResources().getString(
                            R.string.Hash_linkMyElraTor), null);

        } else if (
                ElraTorApp.getUserCommentMapId(
                        clickedString) != null &&
                        ElraTorApp.checkUserLogin(activity,
                                " Please register to post in the Lounge.")) {
            // Reached only when the mention resolves to a stored user map and the login check on
            // the activity itself passes.
            Intent intent = new Intent();

            HashMap<String, String> userDetails = ElraTorApp
                    .getUserCommentMapId(clickedString);

            // For dispensary users the count picks the screen: "1" opens that dispensary by "id",
            // "0" opens the member's details by "userId", and any other count opens the list of
            // claimed dispensaries.
            if (userDetails.get("userType").equals("D")) {
                if (userDetails.get("numberOfDispensary").equals("1")) {
                    intent.setClass(activity,
                            AtTheRateDispensaryDetails.class);
                    intent.putExtra(
                            "DispensaryId",
                            userDetails.get("id"));

                    ((TabGroupActivity) activity.getParent())
                            .startChildActivity(
                                    "AtTheRateDispensaryDetails", intent);
                } else if (userDetails.get("numberOfDispensary").equals(
                        "0")) {
                    intent.setClass(activity,
                            UserDetailsActivity.class);
                    intent.putExtra("MemberId",
                            userDetails.get("userId"));

                    ((TabGroupActivity) activity.getParent())
                            .startChildActivity(
                                    "UserDetailsActivity", intent);

                } else {
                    intent.setClass(activity,
                            ClaimedDispensaryOfUser.class);
                    intent.putExtra("userId",
                            userDetails.get("userId"));
                    intent.putExtra("tabMethodName",
                            "rquest=claimedDispensaryOfUser");
                    ((TabGroupActivity) activity.getParent())
                            .startChildActivity(
                                    "ClaimedDispensaryOfUser", intent);
                }

            } else {
                // Non-dispensary users open member details under hashSearchId rather than a fixed
                // screen name.
                intent.setClass(activity, UserDetailsActivity.class);

                intent.putExtra("MemberId", userDetails.get("userId"));
                TabGroupActivity parenActivity = (TabGroupActivity) activity
                        .getParent();
                parenActivity.startChildActivity(hashSearchId, intent);

            }


            // Logged only for the mention branch, after navigation has been started.
            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(activity, "ui_action",
                    "button_press", activity.getResources().getString(
                            R.string.At_theLinkMyElraTor), null);
        }

    }

}
