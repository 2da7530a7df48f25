// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    /**
     * Unlike the SDK's class, this has no getAccessToken.
     */
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
