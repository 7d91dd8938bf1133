// Stand-in for the Facebook SDK 4.x (AccessToken): nobody is signed in, so the current token is null until
// setCurrentAccessToken sets one; a token holds no user and no permissions.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return null;
    }

    public Set<String> getPermissions() {
        return Collections.emptySet();
    }

    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }
}
