// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
