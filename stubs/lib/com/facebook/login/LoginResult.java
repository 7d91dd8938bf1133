// Stand-in for the Facebook SDK 4.x (LoginResult): the token of a sign-in (never produced, sign-in is always
// cancelled).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
