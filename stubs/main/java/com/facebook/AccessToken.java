// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
package com.facebook;

import java.util.Set;

// the signed-in user's token and the permissions granted to it
public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final Set<String> permissions;

    /**
     * Built from permissions alone, unlike the SDK's token.
     */
    public AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
