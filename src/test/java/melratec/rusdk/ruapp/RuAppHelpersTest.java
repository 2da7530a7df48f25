/*
 * Tests that OpenUpSimpleTextInput shows a dialog with a text field and hands the result to the
 * engine. OK sends onTextInputRecieved with the request number and the typed text. Cancel sends
 * onTextInputCancelled with just the number.
 */
package melratec.rusdk.ruapp;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import melratec.app.game.rushrally3.RushRally3Activity;
import melratec.shadows.EngineCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RuAppHelpersTest {
    @Test
    public void textInputHandsTheTextOrTheCancelToTheEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        // Clears earlier recorded engine calls, so get(0) below is this dialog's call.
        EngineCalls.clear();
        // The final argument, 7, is the request number that comes back in the engine call, so the
        // engine can tell inputs apart.
        RuAppHelpers.OpenUpSimpleTextInput(activity, "Driver", "Your name", "OK", "Cancel", "Player", 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Rally Ace");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click queued on the main looper before the engine calls are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Each recorded call starts with its name, then its arguments in order.
        assertArrayEquals(new Object[] {"onTextInputRecieved", 7, "Rally Ace"}, EngineCalls.named("onTextInputRecieved").get(0));

        RuAppHelpers.OpenUpSimpleTextInput(activity, "Driver", "Your name", "OK", "Cancel", "Player", 8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] {"onTextInputCancelled", 8}, EngineCalls.named("onTextInputCancelled").get(0));
    }
}
