/*
 * Registers a keyboard and a joystick with Robolectric's input manager and checks what
 * RuInputGamepad sees. It counts only the joystick, gives it to slot 0 and nothing to slot 1, and
 * reports the axes in the order they were added with their ranges. After the device is unplugged
 * it counts none and says the device no longer exists.
 */
package melratec.rusdk.ruinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class RuInputGamepadTest {
    @Test
    public void joysticksAreFoundAssignedAndDroppedWhenUnplugged() {
        ShadowInputManager inputManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
        // A keyboard-only source, so it must not be counted as a gamepad.
        inputManager.addInputDevice(new InputDevice.Builder().setId(11).setName("Keyboard").setSources(InputDevice.SOURCE_KEYBOARD).build());
        inputManager.addInputDevice(new InputDevice.Builder().setId(12).setName("Gamepad").setSources(InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK, 0, 255, 0, 0, 0).build());

        RuInputGamepad gamepads = new RuInputGamepad();
        // Returns how many gamepads it found: only device 12.
        assertEquals(1, gamepads.UpdateGamepadsAvailable());
        // Slot 0 gets the device id, 12.
        assertEquals(12, gamepads.AssignUnusedDevice(0));
        // The single joystick is already taken, so -1 means no device is left.
        assertEquals(-1, gamepads.AssignUnusedDevice(1));
        assertArrayEquals(new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_RZ}, gamepads.GetAxisIndices(12));
        // The mins and maxes follow the same axis order as the indices, with delta 0 for an exact
        // match: X runs from -1 to 1 and RZ from 0 to 255.
        assertArrayEquals(new float[] {-1, 0}, gamepads.GetAxisMins(12), 0);
        assertArrayEquals(new float[] {1, 255}, gamepads.GetAxisMaxes(12), 0);
        assertTrue(gamepads.GetDeviceExists(12));

        inputManager.removeInputDevice(12);
        // The count is taken again here, and after it device 12 is gone.
        assertEquals(0, gamepads.UpdateGamepadsAvailable());
        assertFalse(gamepads.GetDeviceExists(12));
    }
}
