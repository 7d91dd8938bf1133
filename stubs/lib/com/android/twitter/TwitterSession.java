// Stand-in for the twitter4j sign-in wrapper (TwitterSession): no token is ever stored, so there is none to
// read or reset.
package com.android.twitter;

import android.content.Context;
import twitter4j.auth.AccessToken;

public class TwitterSession {

    public TwitterSession(Context context) {
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public void resetAccessToken() {
    }
}
