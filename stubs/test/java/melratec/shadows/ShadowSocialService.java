// Stand-in for the native engine's side of SocialService: hands its native calls to EngineCalls.
package melratec.shadows;

import melratec.rusdk.rusocial.SocialService;
import melratec.rusdk.rusocial.SocialUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialService.class)
public class ShadowSocialService {
    @Implementation
    protected void onLoginError(String message) {
        EngineCalls.record("onLoginError", message);
    }

    @Implementation
    protected void onLoginSuccess() {
        EngineCalls.record("onLoginSuccess");
    }

    @Implementation
    protected void onRequestPublishPermissionsFailure(String message) {
        EngineCalls.record("onRequestPublishPermissionsFailure", message);
    }

    @Implementation
    protected void onRequestPublishPermissionsSuccess() {
        EngineCalls.record("onRequestPublishPermissionsSuccess");
    }

    @Implementation
    protected void onSessionRequestFriendsFailure(String message) {
        EngineCalls.record("onSessionRequestFriendsFailure", message);
    }

    @Implementation
    protected void onSessionRequestFriendsSuccess(SocialUser[] users) {
        EngineCalls.record("onSessionRequestFriendsSuccess", (Object) users);
    }

    @Implementation
    protected void onSessionRequestUserFailure(String message) {
        EngineCalls.record("onSessionRequestUserFailure", message);
    }

    @Implementation
    protected void onSessionRequestUserSuccess(SocialUser user) {
        EngineCalls.record("onSessionRequestUserSuccess", user);
    }

    @Implementation
    protected boolean onSessionRequestProfilePictureSuccess(String id, String idType, String url, int width, int height, byte[] image) {
        EngineCalls.record("onSessionRequestProfilePictureSuccess", id, idType, url, width, height, image);
        return true;
    }

    @Implementation
    protected boolean onSessionRequestProfilePictureFailure(String id, String idType, String message) {
        EngineCalls.record("onSessionRequestProfilePictureFailure", id, idType, message);
        return true;
    }
}
