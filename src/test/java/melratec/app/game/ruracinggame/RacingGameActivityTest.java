/*
 * Robolectric tests of RacingGameActivity in its full and lite builds. Launch puts a RuGooglePlay
 * first and the SocialService singleton second in the listener list, sets the immersive flags, and
 * leaves a crash still reaching the handler set before launch. Each later lifecycle event reaches
 * an added listener in order, and destroy empties the list. Other tests cover the back press,
 * minimising and store-page links.
 */
package melratec.app.game.ruracinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import melratec.app.game.rushrally3.RushRally3Activity;
import melratec.app.game.rushrally3lite.RushRally3ActivityLite;
import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rugoogleplay.RuGooglePlay;
import melratec.rusdk.rusocial.SocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RacingGameActivityTest {
    /**
     * The test masks the decor view's flags with this, so it checks these three bits and ignores
     * any others the activity sets.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    // a listener that notes each event it receives and takes the back button when told to
    private static RuActivityListener listener(List<String> events, boolean takesBack) {
        // A dynamic proxy records each method name. Boolean methods answer takesBack, and void
        // methods get null, which is what a proxy must return for them.
        return (RuActivityListener) Proxy.newProxyInstance(RuActivityListener.class.getClassLoader(), new Class<?>[] {RuActivityListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? takesBack : null;
                });
    }

    @Test
    public void launchRegistersListenersAndHandsThemEveryLifecycleEvent() {
        // Kept so that the JVM's own handler is restored after each build and does not stay
        // swapped out for later tests.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        for (Class<? extends RacingGameActivity> type : List.of(RushRally3Activity.class, RushRally3ActivityLite.class)) {
            List<Throwable> crashes = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
            // Only create runs here, so the recorder added below sees every event from start
            // onward.
            ActivityController<? extends RacingGameActivity> controller = Robolectric.buildActivity(type).create();
            RacingGameActivity activity = controller.get();
            System.out.println("Created " + activity.getClass().getName());
            Throwable crash = new IllegalStateException("crash");
            // Raising a crash through whatever default handler stands after create must land in
            // the list set just before it, so any handler the activity installs has to pass
            // crashes on.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
            assertEquals(List.of(crash), crashes);
            // The order is fixed: the Google Play listener is at index 0, and index 1 holds the
            // very SocialService singleton.
            assertTrue(activity.GetListeners().m_list.get(0) instanceof RuGooglePlay);
            assertSame(SocialService.getInstance(), activity.GetListeners().m_list.get(1));
            assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);

            List<String> events = new ArrayList<>();
            // Added with takesBack false, so the back press would not be taken; none happens in
            // this test anyway.
            activity.GetListeners().Add(listener(events, false));
            // visible() gives the listener no event of its own. windowFocusChanged(true) arrives
            // as onWindowFocusChanged.
            controller.start().resume().visible().windowFocusChanged(true).pause().saveInstanceState(new Bundle()).stop();
            // The result is sent straight to the activity after stop, so the expected list puts it
            // between onActivityStop and onActivityDestroy.
            activity.onActivityResult(1, 0, null);
            controller.destroy();
            assertEquals(List.of("onActivityStart", "onActivityResume", "onWindowFocusChanged", "onActivityPause",
                    "onActivitySaveInstanceState", "onActivityStop", "onActivityResult", "onActivityDestroy"), events);
            // Destroy removes every listener, the two added at launch as well as the recorder.
            assertTrue(activity.GetListeners().m_list.isEmpty());
        }
    }

    @Test
    public void backButtonGoesToTheListenerThatTakesItElseHome() {
        // setup() runs create, start, resume and visible, so the activity is fully up before the
        // calls below.
        RacingGameActivity activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // This listener answers true, so the back press stops there and the activity starts
        // nothing.
        activity.GetListeners().Add(listener(events, true));
        activity.onBackPressed();
        assertEquals(List.of("onActivityBackPressed"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no listeners left, nobody takes the back press, and the activity sends the user to
        // the home screen with an ACTION_MAIN intent in CATEGORY_HOME.
        activity.GetListeners().Clear();
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void minimiseStartsHomeInANewTask() {
        RacingGameActivity activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        RacingGameActivity.SetMinimised(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The mask checks that the new-task flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void storePageOpensTheStoreAppOrFallsBackToTheWebPage() {
        RacingGameActivity activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        RacingGameActivity.StartRateUs(activity);
        // The rating page is a market: link built from the app's own package name.
        assertEquals("market://details?id=melratec.app.game.rushrally3", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=game";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Only the web URL gets a resolvable activity, registered under a made-up browser package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, Robolectric throws when no activity resolves an intent, so the
        // market: link fails and the web page is opened instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        RacingGameActivity.OpenAppStoreEntry(activity, "game");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(false);
        // With checks off and the maker reported as Amazon, the entry opens through the amzn:
        // scheme with the package as its p parameter.
        ShadowBuild.setManufacturer("Amazon");
        RacingGameActivity.OpenAppStoreEntry(activity, "game");
        assertEquals("amzn://apps/android?p=game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
