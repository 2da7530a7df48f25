// Stand-in for the native engine's side of RuAppHelpers: hands its native calls to EngineCalls.
package melratec.shadows;

import melratec.rusdk.ruapp.RuAppHelpers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RuAppHelpers.class)
public class ShadowRuAppHelpers {
    @Implementation
    protected static void onTextInputRecieved(int reqID, String strData) {
        EngineCalls.record("onTextInputRecieved", reqID, strData);
    }

    @Implementation
    protected static void onTextInputCancelled(int reqID) {
        EngineCalls.record("onTextInputCancelled", reqID);
    }
}
