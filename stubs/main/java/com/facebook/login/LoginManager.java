// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
// Sign-in starts a screen for result; its answer (RESULT_OK or RESULT_CANCELED) comes back through CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();
    private Collection<String> pendingPermissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Set<String> granted = new HashSet<>(pendingPermissions);
                    if (AccessToken.getCurrentAccessToken() != null) {
                        granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
                    }
                    // Grants every requested permission merged with the current token's, whereas
                    // the SDK grants only what the user accepted.
                    AccessToken.setCurrentAccessToken(new AccessToken(granted));
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Shares the read path without the SDK's check that each permission is a publish one.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        pendingPermissions = permissions;
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
