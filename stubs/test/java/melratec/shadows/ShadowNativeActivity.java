// Stand-in for NativeActivity's loading of the native engine: onCreate runs only Activity.onCreate
// (the real one casts the class loader to BaseDexClassLoader and loads libRushRally3.so).
package melratec.shadows;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike NativeActivity, no window surface or input queue is taken here.
        Shadow.directlyOn(realNativeActivity, Activity.class, "onCreate", ClassParameter.from(Bundle.class, savedInstanceState));
    }
}
