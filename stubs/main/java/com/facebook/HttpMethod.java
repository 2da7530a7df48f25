// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
package com.facebook;

public enum HttpMethod {
    GET,
    /**
     * The SDK also has DELETE.
     */
    POST
}
