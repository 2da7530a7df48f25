/*
 * Tests the SocialService singleton against the Facebook SDK used in tests. Sign-in screens are
 * answered through the activity's results. GraphRequest.answers holds the JSON to return for each
 * graph path, and GraphRequest.executed gathers sent requests. Each outcome reaches the engine as
 * a named call that EngineCalls records, with the call's name at index 0 and its arguments after
 * it.
 */
package melratec.rusdk.rusocial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

import melratec.app.game.rushrally3.RushRally3Activity;
import melratec.shadows.EngineCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {
    /**
     * The same instance serves every test, so state it depends on is reset in launch.
     */
    private final SocialService social = SocialService.getInstance();
    private Activity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void launch() {
        // login and postFeed start their screens from this activity, as the checks on
        // shadowActivity show, so each test gets a fresh one.
        activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // The current token is static, so clearing it makes each test begin signed out.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.answers.clear();
        GraphRequest.executed.clear();
        EngineCalls.clear();
    }

    // answers the sign-in screen that the last login started
    private void answerSignIn(int resultCode) {
        // Takes the intent the last sign-in started for a result. Handing it back through
        // receiveResult calls the activity's onActivityResult with that result code, which is how
        // the service hears the answer.
        Intent signIn = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(signIn, resultCode, null);
    }

    private static void idle() {
        // Runs the work queued on the main looper, such as graph answers, before results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInReachesTheEngineAndGrantsPermissions() throws Exception {
        social.login();
        // A cancelled sign-in reaches the engine as onLoginError with "Cancelled".
        answerSignIn(Activity.RESULT_CANCELED);
        assertEquals("Cancelled", EngineCalls.named("onLoginError").get(0)[1]);
        assertFalse(social.isLoggedIn());

        social.login();
        answerSignIn(Activity.RESULT_OK);
        assertEquals(1, EngineCalls.named("onLoginSuccess").size());
        assertTrue(social.isLoggedIn());
        // Signing in does not grant publishing. requestPublishPermissions starts its own screen,
        // answered like a sign-in.
        assertFalse(social.hasPublishPermissions());
        social.requestPublishPermissions();
        answerSignIn(Activity.RESULT_CANCELED);
        assertEquals("Cancelled", EngineCalls.named("onRequestPublishPermissionsFailure").get(0)[1]);
        social.requestPublishPermissions();
        answerSignIn(Activity.RESULT_OK);
        assertTrue(social.hasPublishPermissions());
        assertEquals(1, EngineCalls.named("onRequestPublishPermissionsSuccess").size());
        // The publish flow adds no login events: there is still one success and one error, both
        // from the two logins above.
        assertEquals(1, EngineCalls.named("onLoginSuccess").size());
        assertEquals(1, EngineCalls.named("onLoginError").size());

        social.logout();
        assertFalse(social.isLoggedIn());
    }

    @Test
    public void userAndFriendsArriveAsSocialUsersOrAsFailures() throws Exception {
        social.requestUser();
        social.requestFriends();
        // Signed out, both requests fail at once, with no looper run, each naming the request.
        assertEquals("requestUser() failure - Not logged in", EngineCalls.named("onSessionRequestUserFailure").get(0)[1]);
        assertEquals("requestFriends() failure - Not logged in", EngineCalls.named("onSessionRequestFriendsFailure").get(0)[1]);

        social.login();
        answerSignIn(Activity.RESULT_OK);
        // org.json accepts the single-quoted strings used here.
        GraphRequest.answers.put("me", "{'id':'7','name':'Ann','picture':{'data':{'url':'http://pics/7.png'}}}");
        GraphRequest.answers.put("me/friends", "{'data':[{'id':'8'}]}");
        social.requestUser();
        social.requestFriends();
        idle();
        SocialUser user = (SocialUser) EngineCalls.named("onSessionRequestUserSuccess").get(0)[1];
        // The picture URL comes from picture.data.url, the type is always "Facebook", and a
        // missing email becomes "".
        assertArrayEquals(new String[] {"7", "Ann", "http://pics/7.png", "Facebook", ""},
                new String[] {user.mId, user.mName, user.mProfilePictureUrl, user.mIdType, user.mEmail});
        SocialUser friend = ((SocialUser[]) EngineCalls.named("onSessionRequestFriendsSuccess").get(0)[1])[0];
        // A friend with only an id gets the name "name-unknown" and an empty picture URL.
        assertArrayEquals(new String[] {"8", "name-unknown", ""}, new String[] {friend.mId, friend.mName, friend.mProfilePictureUrl});

        EngineCalls.clear();
        GraphRequest.answers.clear();
        social.requestUser();
        idle();
        // With no answer for "me", the failure carries the response's error message.
        assertEquals("No answer for me", EngineCalls.named("onSessionRequestUserFailure").get(0)[1]);
    }

    @Test
    public void postingSharesTheFeedAndPostsTheMessageWhenLoggedIn() {
        SocialFeed feed = new SocialFeed();
        feed.mUrl = "http://rushrally.example/stage";
        feed.mName = "New record";
        feed.mDescription = "Beat my time";
        feed.mPictureUrl = "http://rushrally.example/car.png";
        social.postFeed(feed);
        social.postMessage("42", "Beat my time");
        idle();
        // Signed out, postFeed starts no share screen and postMessage sends no request.
        assertNull(shadowActivity.getNextStartedActivity());
        assertTrue(GraphRequest.executed.isEmpty());

        social.login();
        answerSignIn(Activity.RESULT_OK);
        // Clears the sign-in screen so the next started intent is the share.
        shadowActivity.clearNextStartedActivities();
        social.postFeed(feed);
        // The share dialog used here turns the feed into an ACTION_SEND intent, with the URL as
        // text and the name as subject.
        Intent share = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(feed.mUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(feed.mName, share.getStringExtra(Intent.EXTRA_SUBJECT));

        social.postMessage("42", "Beat my time");
        idle();
        GraphRequest post = GraphRequest.executed.get(0);
        assertEquals(HttpMethod.POST, post.getHttpMethod());
        // The message is posted to the given id's feed path with the text in the "message"
        // parameter.
        assertEquals("/42/feed", post.getGraphPath());
        assertEquals("Beat my time", post.getParameters().getString("message"));
    }

    @Test
    public void profilePicturesAreDownloadedAtTheSizeAskedFor() throws Exception {
        // A 4 × 4 opaque red image, served below as a PNG.
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 16; i++) {
            red.setRGB(i % 4, i / 4, 0xffff0000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        // Port 0 lets the system pick a free loopback port. Only paths under /pic are handled, so
        // /missing gets the server's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The three arrays are parallel: id, network and URL for each picture, all asked for
            // at 16 pixels.
            social.requestProfilePictures(new String[] {"7", "g1", "9"}, new String[] {"Facebook", "Google", "Facebook"},
                    new String[] {base + "/pic", base + "/pic?sz=50", base + "/missing"}, 16);
            // No looper run is needed, because by the time the call returns, the failure for "9"
            // has been recorded with its id and type.
            Object[] failure = EngineCalls.named("onSessionRequestProfilePictureFailure").get(0);
            assertArrayEquals(new Object[] {"9", "Facebook"}, new Object[] {failure[1], failure[2]});

            Object[] facebook = EngineCalls.named("onSessionRequestProfilePictureSuccess").get(0);
            Object[] google = EngineCalls.named("onSessionRequestProfilePictureSuccess").get(1);
            // The arguments after the name are id, type, the URL fetched, width and height. The
            // Facebook URL is fetched as given.
            assertArrayEquals(new Object[] {"7", "Facebook", base + "/pic", 16, 16}, Arrays.copyOfRange(facebook, 1, 6));
            // For Google, the sz value in the URL is replaced by the size asked for: 50 becomes
            // 16.
            assertArrayEquals(new Object[] {"g1", "Google", base + "/pic?sz=16", 16, 16}, Arrays.copyOfRange(google, 1, 6));
            Bitmap allRed = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            allRed.eraseColor(Color.RED);
            ByteBuffer expected = ByteBuffer.allocate(16 * 16 * 4);
            allRed.copyPixelsToBuffer(expected);
            // The 4 × 4 image is scaled to 16 × 16 and stays solid red. Its pixels come as
            // ARGB_8888 bytes: 16 × 16 × 4 = 1024.
            assertArrayEquals(expected.array(), (byte[]) facebook[6]);
        } finally {
            // The server is stopped even when an assertion fails, so its port and thread do not
            // outlive the test.
            server.stop(0);
        }
    }
}
