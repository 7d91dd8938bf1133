// Stand-in for the twitter4j sign-in wrapper (TwitterApp): there is never an access token, authorising reports
// an error through the listener and posting a status throws.
package com.android.twitter;

import android.app.Activity;

public class TwitterApp {

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    private TwDialogListener mListener;

    public TwitterApp(Activity context, String consumerKey, String secretKey) {
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        return false;
    }

    public void authorize() {
        if (mListener != null) {
            mListener.onError("Twitter sign-in is not available.");
        }
    }

    public void updateStatus(String status) throws Exception {
        throw new IllegalStateException("Not signed in to Twitter.");
    }
}
