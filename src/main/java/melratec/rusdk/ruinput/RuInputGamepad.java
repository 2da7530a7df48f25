/*
 * Tracks joystick-type Android input devices for a native gamepad layer. updateBySource rescans
 * the system device list and keeps one record per device id. For each new device it records axis
 * ids and ranges, and it drops records whose device no longer appears. UpdateGamepadsAvailable
 * drives that rescan and counts records not yet claimed. AssignUnusedDevice claims the first free
 * record for a gamepad slot and returns its Android device id, which the GetAxis lookups then
 * take. All methods share the m_devices list, so a rescan reorders and prunes what later lookups
 * see.
 */
package melratec.rusdk.ruinput;

import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RuInputGamepad   {

    /**
     * One record per detected device. The three axis arrays are parallel, so index k in each
     * refers to the same axis, and they stay null until discoverJoystickInfo fills them.
     */
    public class RuInputGamepadDevice {
        /**
         * Set when AssignUnusedDevice hands this device to a gamepad slot; UpdateGamepadsAvailable
         * counts only records where it is false.
         */
        public boolean m_bInUse = false;
        /**
         * Scratch flag for updateBySource: cleared on every record before the scan, set again for
         * each device still present, and records left false are removed afterwards.
         */
        public boolean m_bConnected = false;
        public InputDevice m_device = null;
        public int[] m_gamepadAxisIndices = null;
        public float[] m_gamepadAxisMinVals = null;
        public float[] m_gamepadAxisMaxVals = null;
    }

    public boolean m_bInterfaceAvailable = false;
    /**
     * Ordered list of known devices; AssignUnusedDevice takes the first free record, so the order
     * set by updateBySource decides which device a slot gets.
     */
    public Vector<RuInputGamepadDevice> m_devices = new Vector<RuInputGamepadDevice>();

    /**
     * Probes by reflection for KeyEvent.keyCodeToString; getMethod throws NoSuchMethodException
     * when the platform lacks it, which leaves the flag false and turns off all device scanning.
     */
    public RuInputGamepad() {
        m_bInterfaceAvailable = false;
        try {
            Method keyCodeToString = KeyEvent.class.getMethod(
                    "keyCodeToString", Integer.TYPE);
            if (keyCodeToString != null) {
                m_bInterfaceAvailable = true;
            }
        } catch (NoSuchMethodException e) {
            m_bInterfaceAvailable = false;
        }
    }

    /**
     * Claims the first unclaimed record in list order and returns its Android device id, or -1
     * when every record is claimed or the list is empty; ruGamepadIndex only appears in the log
     * line.
     */
    public int AssignUnusedDevice(int ruGamepadIndex) {
        for (int i = 0; i < m_devices.size(); ++i) {
            if (!m_devices.elementAt(i).m_bInUse) {
                m_devices.elementAt(i).m_bInUse = true;
                Log.d("RuInputGamepad", "Assigning gamepad to RuGamepadIndex: " + ruGamepadIndex + " Name: " + m_devices.elementAt(i).m_device.getName());
                return m_devices.elementAt(i).m_device.getId();
            }
        }
        return -1;
    }


    /**
     * Linear search by Android device id, null for an unknown id; the record's own array is
     * returned, so a caller writing into it changes the record.
     */
    public int[] GetAxisIndices(int androidDeviceId) {
        for (int i = 0; i < m_devices.size(); ++i) {
            if (m_devices.elementAt(i).m_device.getId()==androidDeviceId) {
                return m_devices.elementAt(i).m_gamepadAxisIndices;
            }
        }
        return null;
    }
    /**
     * Same search as GetAxisIndices; entry k is the maximum of the axis stored at index k there.
     */
    public float[] GetAxisMaxes(int androidDeviceId) {
        for (int i = 0; i < m_devices.size(); ++i) {
            if (m_devices.elementAt(i).m_device.getId()==androidDeviceId) {
                return m_devices.elementAt(i).m_gamepadAxisMaxVals;
            }
        }
        return null;
    }
    /**
     * Same search as GetAxisIndices; entry k is the minimum of the axis stored at index k there.
     */
    public float[] GetAxisMins(int androidDeviceId) {
        for (int i = 0; i < m_devices.size(); ++i) {
            if (m_devices.elementAt(i).m_device.getId()==androidDeviceId) {
                return m_devices.elementAt(i).m_gamepadAxisMinVals;
            }
        }
        return null;
    }

    /**
     * True when any record, claimed or not, has this Android device id.
     */
    public boolean GetDeviceExists(int androidDeviceId) {
        for (int i = 0; i < m_devices.size(); ++i) {
            if (m_devices.elementAt(i).m_device.getId()==androidDeviceId) {
                return true;
            }
        }
        return false;
    }

    // Update the list of available gamepads.  Return the number of unused ones found
    public int UpdateGamepadsAvailable() {
        // Stays 0 when the interface probe failed, so callers then see no gamepads at all.
        int numAvailableGamepads = 0;

        // Devices are only scanned when KeyEvent.keyCodeToString is available.
        if (m_bInterfaceAvailable) {
            // Rescans before counting so the count covers devices present now, with disconnected
            // ones already removed.
            updateBySource(InputDevice.SOURCE_JOYSTICK);
            for (int i = 0; i < m_devices.size(); ++i) {
                if (!m_devices.elementAt(i).m_bInUse) {
                    numAvailableGamepads++;
                }
            }
        }

        return numAvailableGamepads;
    }

    /**
     * Builds a log description of every motion range and, as a side effect, allocates and fills
     * the record's axis arrays. Counting and filling are two passes because the arrays need their
     * size before any axis is stored. Example with SOURCE_JOYSTICK: ranges X and Y from the
     * joystick plus one from another source give numUsefulAxes 2, arrays of length 2, and one log
     * line marked Ignored.
     */
    public String discoverJoystickInfo(RuInputGamepadDevice ruDevice, int inputType) {
        int numUsefulAxes = 0;
        String workingString = "";
        List<InputDevice.MotionRange> ranges = ruDevice.m_device.getMotionRanges();
        workingString += "\tAxes:" + "\n";
        for (InputDevice.MotionRange range : ranges) {
            boolean isUseful = false;
            if (range.getSource() == inputType) {
                isUseful = true;
                ++numUsefulAxes;
            }
            workingString += "\t\t";
            workingString += MotionEvent.axisToString(range.getAxis());
            workingString += ", Src: " + range.getSource() + ", Range: [" + range.getMin() + ", " +  range.getMax() + "]";
            if (!isUseful) {
                workingString += " - Ignored";
            }
            workingString += "\n";
        }
        workingString += "\tNum useful axes found " + numUsefulAxes + "\n";

        // Now that we know how many axes, create arrays to hold useful ones.
        ruDevice.m_gamepadAxisIndices = new int[numUsefulAxes];
        ruDevice.m_gamepadAxisMinVals = new float[numUsefulAxes];
        ruDevice.m_gamepadAxisMaxVals = new float[numUsefulAxes];
        int currentIndex = 0;
        for (InputDevice.MotionRange range : ranges) {
            if (range.getSource() == InputDevice.SOURCE_JOYSTICK) {
                ruDevice.m_gamepadAxisIndices[currentIndex ] = range.getAxis();
                ruDevice.m_gamepadAxisMinVals[currentIndex ] = range.getMin();
                ruDevice.m_gamepadAxisMaxVals[currentIndex ] = range.getMax();
                ++currentIndex;
            }
        }

        return workingString;
    }


    /**
     * Mark-and-sweep refresh of m_devices against the system device ids: clear every connected
     * flag, mark or add each device whose sources match inputType, then remove the unmarked
     * records.
     */
    public void updateBySource(int inputType) {
        for (int i = 0; i < m_devices.size(); ++i) {
            m_devices.elementAt(i).m_bConnected  = false;
        }

        int[] deviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            int sources = device.getSources();
            // After the class bits are cleared, the test below matches on the device-type bits of
            // inputType rather than its class bit.
            sources &= ~InputDevice.SOURCE_CLASS_MASK; // get rid of flags we don't care about
            if ((sources & inputType) != 0) {

                // See if we already have an element for this device
                RuInputGamepadDevice addedGamepadDevice = null;
                // The loop also stops once a match is found, so at most one record per id is
                // refreshed.
                for (int existingIndex = 0; existingIndex < m_devices.size() && addedGamepadDevice==null; ++existingIndex) {
                    if (m_devices.elementAt(existingIndex).m_device.getId() == device.getId()) {
                        addedGamepadDevice = m_devices.elementAt(existingIndex);
                        addedGamepadDevice.m_device = device;   // refresh it with the current device object
                        addedGamepadDevice.m_bConnected = true;
                    }
                }

                // Axis data is gathered only for a device seen for the first time; a known device
                // keeps the axis arrays from its first scan.
                if (addedGamepadDevice == null) {
                    // Does not yet exist in our element list, create a new gamepad device entry
                    addedGamepadDevice = new RuInputGamepadDevice();
                    addedGamepadDevice.m_device = device;
                    addedGamepadDevice.m_bConnected = true;
                    String workingString = "Found joystick (src: " + sources + ") : " + device.getName() + ", ID: " + device.getId() + "\n";
                    // Calling discoverJoystickInfo inside this log call is what fills the new
                    // record's axis arrays, so the call must stay even if the logging goes.
                    Log.d("RuInputGamepad", workingString+discoverJoystickInfo(addedGamepadDevice, inputType));

                    // Check whether any axis reports the requested source
                    boolean hasGamePadSource = false;
                    List<InputDevice.MotionRange> ranges = device.getMotionRanges();
                    for (InputDevice.MotionRange range : ranges) {
                        if (range.getSource() == inputType) {
                            hasGamePadSource = true;
                            break;
                        }
                    }

                    if (hasGamePadSource) {
                        m_devices.insertElementAt(addedGamepadDevice, 0);     // devices with matching axes go first
                    } else {
                        m_devices.add(addedGamepadDevice);
                    }

                } // new device
            } // if matching source
        } // for device connected

        // The index advances only when nothing is removed, because remove shifts later records
        // down. Example: [A connected, B not, C not] keeps A at 0, removes B at 1, then C moves to
        // 1 and is removed, leaving [A]. A removed record also loses any slot claim it held.
        for ( int i = 0; i < m_devices.size(); ) {
            if (!(m_devices.elementAt(i).m_bConnected)) {
                Log.d("RuInputGamepad", "Disconneced Device: " + m_devices.elementAt(i).m_device.getName() + "\n");
                m_devices.remove(i);    // don't increment i, the element at i was just removed
            }
            else {
                ++i;
            }
        }
    }




}
