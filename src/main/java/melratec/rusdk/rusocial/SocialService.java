/*
 * Bridges a native game layer to the Facebook SDK. A single instance handles login,
 * publish-permission requests, user and friend queries, sharing and profile picture downloads, and
 * reports outcomes back through the native methods at the end. create must run first, since it
 * stores the activity, makes the handler used to start Graph requests and registers the login
 * callback. The host activity must then forward onActivityResult so the SDK can finish login
 * flows. Profile pictures go through one shared download task and a URL-to-id map guarded by the
 * instance lock.
 */
package melratec.rusdk.rusocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rucore.RuImageDownloader;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialService implements RuActivityListener, RuImageDownloader.RuImageDownloaderListener
{
    private static final Logger LOGGER = Logger.getLogger("RuApp_" + SocialService.class.getName());

    private static final String PROFILE_PIC_URL_SIZE_SUBSTRING = "?sz=";
    
    /**
     * Lazily created singleton; getInstance has no locking, so the instance is made by whichever
     * thread calls it first.
     */
    private static SocialService instance = null;
    
    private Activity mActivity = null;

    private CallbackManager mCallbackManager = null;

    // the sign-in screen answers a publish permissions request through the login callback
    private boolean mRequestingPublishPermissions = false;

    /**
     * Created in create on the calling thread's looper; every Graph request is started by posting
     * to it.
     */
    private Handler mUIHandler;

    /**
     * Maps each requested picture URL, after any size rewrite, to its ProfileId so download
     * callbacks can report which profile they belong to; guarded by this.
     */
    private Map mProfilePictureUrlToProfileIdMapping = null;
    /**
     * Single download task shared by all picture requests, created on the first request.
     */
    private RuImageDownloader.RuDownloadImagesTask mProfilePicturesTask = null;

	private static String SOCIAL_NETWORK_GOOGLE = "Google";
    private static String SOCIAL_NETWORK = "Facebook";

    public static SocialService getInstance() {
        if (instance == null) {
            instance = new SocialService();
        }
        return instance;
    }

    
    private SocialService() {
    }

    /**
     * Must run before any other method: stores the activity used for login and sharing,
     * initialises the SDK, and registers one login callback that serves both read logins and
     * publish-permission requests.
     */
    public void create(Context context, Activity activity) {

        mUIHandler = new Handler();

        mActivity = activity;
        FacebookSdk.sdkInitialize(context);

        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
            new FacebookCallback<LoginResult>() {
        
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The flag set by requestPublishPermissions decides which native callback gets
                // this outcome, and it is cleared first so the next plain login is reported as a
                // login.
                if (mRequestingPublishPermissions) {
                    mRequestingPublishPermissions = false;
                    onRequestPublishPermissionsSuccess();
                }
                else {
                    onLoginSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (mRequestingPublishPermissions) {
                    mRequestingPublishPermissions = false;
                    onRequestPublishPermissionsFailure("Cancelled");
                }
                else {
                    onLoginError("Cancelled");
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (mRequestingPublishPermissions) {
                    mRequestingPublishPermissions = false;
                    onRequestPublishPermissionsFailure(exception.getMessage());
                }
                else {
                    onLoginError(exception.getMessage());
                }
            }
        });
    }

    /**
     * True only with a current access token whose permission set contains publish_actions; no
     * token or no permission set gives false.
     */
    public boolean hasPublishPermissions() {
        boolean hasPermissions = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> perms = accessToken.getPermissions();
            if (perms != null) {
                hasPermissions = perms.contains("publish_actions");
            }
        }
        return hasPermissions;
    }

    public boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Starts the read-permission login; the result arrives through the callback registered in
     * create once onActivityResult has been forwarded.
     */
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
    }

    public void logout() {
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onActivityDestroy() {
    }
    
    @Override
    public void onActivityPause() {
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the SDK so the login callback can fire; this method always returns
        // false.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        return false;
    }
    
    @Override
    public void onActivityResume() {
    }
    
    @Override
    public void onActivitySaveInstanceState(Bundle instanceState) {
    }
    
    @Override
    public void onActivityStart() {
    }
    
    @Override
    public void onActivityStop() {
    }
    
    @Override
    public boolean onActivityBackPressed()
    {
       return false;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
    }

    public void onDownloadImageFailure(final String url, final String message)
    {
        // Holds the lock so the map does not change during the lookup; a URL missing from the map
        // is dropped without any callback.
        synchronized (this) {
            if (mProfilePictureUrlToProfileIdMapping != null) {
                ProfileId id = (ProfileId) mProfilePictureUrlToProfileIdMapping.get(url);
                if (id != null) {
                    onSessionRequestProfilePictureFailure(id.mId, id.mIdType, message);
                }
            }
        }
    }

    public void onDownloadImageSuccess(final String url, final int width, final int height, final byte[] image)
    {
        synchronized (this) {
            if (mProfilePictureUrlToProfileIdMapping != null) {
                ProfileId id = (ProfileId) mProfilePictureUrlToProfileIdMapping.get(url);
                if (id != null) {
                    onSessionRequestProfilePictureSuccess(id.mId, id.mIdType, url, width, height, image);
                }
            }
        }
    }

    /**
     * Does nothing unless logged in; the share dialog opens over the activity stored by create.
     */
    public void postFeed(final SocialFeed feed) {
        if (isLoggedIn()) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(feed.mUrl))
                .setContentDescription(feed.mDescription)
                .setContentTitle(feed.mName)
                .setImageUrl(Uri.parse(feed.mPictureUrl))
                .build();

            ShareDialog.show(mActivity, content);
        }
    }

    public void postMessage(String userId, String message) {
        if (isLoggedIn()) {
            Bundle params = new Bundle();
            params.putString("message", message);
            
            // Example: userId 42 gives the Graph path /42/feed.
            String graphpath = "/" + userId + "/feed";
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphpath, params, HttpMethod.POST, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                }
            });

            executeRequestAsynchronously(request);
        }
    }

    public void postRequest(SocialRequest request) {
        if (isLoggedIn()) {
        }
    }
    
    /**
     * Failure is reported at once when not logged in; otherwise the outcome comes later from the
     * request callback. A response without a data array is only logged, and neither native
     * callback runs.
     */
    public void requestFriends() {
        if (isLoggedIn()) {
            GraphRequest request = createFriendsRequest(AccessToken.getCurrentAccessToken());
            request.setCallback(new GraphRequest.Callback() { 
                public void onCompleted(GraphResponse response) {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        LOGGER.info("requestFriends::onCompleted() failure");
                        onSessionRequestFriendsFailure(error.getErrorMessage());
                    }
                    else {
                        JSONObject json = response.getJSONObject();
                        LOGGER.info("response: " + json.toString());
                        try {
                            JSONArray array = json.getJSONArray("data");
                            SocialUser[] friends = createSocialUsers(array);
                            onSessionRequestFriendsSuccess(friends);
                        }
                        catch (Exception e) {
                            LOGGER.info("requestFriends::onCompleted() no data array found");
                        }
                    }
                }
            });
            executeRequestAsynchronously(request);
        }
        else {
            onSessionRequestFriendsFailure("requestFriends() failure - Not logged in");
        }
    }

    /**
     * The three arrays are read by the same index, so profileIds and profileIdTypes must be at
     * least as long as profilePictureUrls; any exception, including an index error, is caught and
     * logged. profilePictureUrls is changed in place.
     */
    public void requestProfilePictures(String profileIds[], String profileIdTypes[], String profilePictureUrls[], int square) {
        try {
        
            synchronized (this) {
                if (mProfilePicturesTask == null) {
                    // square sets width and height only when the task is first made; later calls
                    // reuse that task and its size.
                    mProfilePicturesTask = RuImageDownloader.startTask(this, square, square);
                    mProfilePictureUrlToProfileIdMapping = new HashMap();
                }
            
                for (int i = 0; i < profilePictureUrls.length; i++) {
            
		            if (profileIdTypes[i].equals(SOCIAL_NETWORK_GOOGLE)) {
			            // For Google entries the size query is rewritten to the requested square.
			            // Example: photo.jpg?sz=50 with square 96 becomes photo.jpg?sz=96; a URL
			            // without ?sz= stays as it is.
			            int marker = profilePictureUrls[i].lastIndexOf(PROFILE_PIC_URL_SIZE_SUBSTRING);
			            if (marker != -1) {
                        profilePictureUrls[i] = profilePictureUrls[i].substring(0, marker);
				                profilePictureUrls[i] += PROFILE_PIC_URL_SIZE_SUBSTRING;
				                profilePictureUrls[i] += square;
			            }
		            }
					
                    ProfileId id = new ProfileId(profileIds[i], profileIdTypes[i]);
                    // Keyed by the final URL so download callbacks, which report that URL, find
                    // the id; a repeated URL keeps only the last id.
                    mProfilePictureUrlToProfileIdMapping.put(profilePictureUrls[i], id);
                }

                mProfilePicturesTask.addImages(profilePictureUrls);
            }
        }
        catch (Exception e) {
            LOGGER.info("requestProfilePictures() exception : " + e.getMessage());
        }
    }

    /**
     * The flag must be set before the login call so the shared login callback routes the result to
     * the publish-permission callbacks.
     */
    public void requestPublishPermissions() {
        mRequestingPublishPermissions = true;
        LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
    }
    
    public void requestUser() {
        if (isLoggedIn()) {
            GraphRequest request = createUserRequest(AccessToken.getCurrentAccessToken());
            request.setCallback(new GraphRequest.Callback() { 
                public void onCompleted(GraphResponse response) {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        LOGGER.info("requestUser::onCompleted() failure");
                        onSessionRequestUserFailure(error.getErrorMessage());
                    }
                    else {
                        // createSocialUser does not return null; on a parse error it yields a
                        // placeholder user, so the success callback runs even then.
                        SocialUser user = createSocialUser(response.getJSONObject());
                        LOGGER.info("requestUser::onCompleted() success - id " + user.getId());
                        onSessionRequestUserSuccess(user);
                    }
                }
            });
            executeRequestAsynchronously(request);
        }
        else {
            onSessionRequestUserFailure("requestUser() failure - Not logged in");
        }
    }
    
    private GraphRequest createFriendsRequest(AccessToken accessToken) {
        // Asks only for id, name and picture; requestFriends parses the data array of the reply.
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "me/friends", null);
        Bundle params = new Bundle();
        params.putString("fields", "id, name, picture");
        request.setParameters(params);
        return request;
    }
    
    private SocialUser createSocialUser(JSONObject userObject) {
        SocialUser user = null;
        try {
            LOGGER.info(userObject.toString());

            // Missing fields fall back to placeholders. The picture URL is read from
            // picture.data.url, so {picture:{data:{url:u}}} gives u.
            String id = userObject.has("id") ? userObject.getString("id") : "id-unknown";
            String name = userObject.has("name") ? userObject.getString("name") : "name-unknown";
            String profilePictureUrl = userObject.has("picture") ? userObject.getJSONObject("picture").getJSONObject("data").getString("url") : "";
            user = new SocialUser(id, name, profilePictureUrl, SOCIAL_NETWORK, "");
        }
        catch (JSONException e) {
            LOGGER.info("CreateSocialUser JSON parse error - " + e.getMessage());
            // Any JSON error discards fields read so far and yields a placeholder user whose
            // network is none.
            user = new SocialUser("id-unknown", "name-unknown", "", "none", "");
        }
        return user;
    }
    
    private SocialUser[] createSocialUsers(JSONArray jsonSocialUsers) {
        int size = jsonSocialUsers.length();
        SocialUser[] socialUsers = new SocialUser[size];
        for (int i = 0; i < size; i++) {
            try {
                // An entry that is not a JSON object throws here and leaves its slot null, so the
                // returned array can hold nulls.
                socialUsers[i] = createSocialUser(jsonSocialUsers.getJSONObject(i));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        return socialUsers;
    }

    /**
     * Takes the second underscore-separated token of the last path segment when there are at least
     * three tokens. Example: a/b/12_345_678_n.jpg gives segment 12_345_678_n.jpg and tokens 12,
     * 345, 678, n.jpg, so 345; with two tokens or fewer the result is id-unknown.
     */
    private String getUserIdFromPictureUrl(String url) {
        String id = "id-unknown";
        int marker = url.lastIndexOf('/');
        url = url.substring(marker + 1);
        String[] tokens = url.split("_");
        if (tokens.length > 2) {
            id = tokens[1];
        }
        return id;
    }

    private GraphRequest createUserRequest(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "me", null);
        Bundle params = new Bundle();
        params.putString("fields", "id, name, picture");
        request.setParameters(params);
        return request;
    }
    
    /**
     * Posts the start of the request to mUIHandler, so executeAsync runs on the thread that called
     * create, whatever thread calls this.
     */
    private void executeRequestAsynchronously(final GraphRequest request) {
        mUIHandler.post(new Runnable() {
            public void run() {
                request.executeAsync();
            }
        });
    }
    
    /**
     * Implemented in native code through JNI; login, permission, user, friend and picture outcomes
     * are reported through these methods.
     */
    public native void onLoginError(String message);
    public native void onLoginSuccess();
    public native void onRequestPublishPermissionsFailure(String message);
    public native void onRequestPublishPermissionsSuccess();
    public native void onSessionRequestFriendsFailure(String message);
    public native void onSessionRequestFriendsSuccess(SocialUser[] users);
    public native void onSessionRequestUserFailure(String message);
    public native void onSessionRequestUserSuccess(SocialUser user);
    public native boolean onSessionRequestProfilePictureSuccess(String id, String idType, String url, int width, int height, byte[] image);
    public native boolean onSessionRequestProfilePictureFailure(String id, String idType, String message);
}
