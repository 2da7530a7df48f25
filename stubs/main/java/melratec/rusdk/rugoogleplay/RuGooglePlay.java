// Stand-in for the Google Play Games services layer (a sign-in service no reachable registry serves):
// it listens to the activity and takes no event.
package melratec.rusdk.rugoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melratec.rusdk.rucore.RuActivityListener;

public class RuGooglePlay implements RuActivityListener
{
	public RuGooglePlay(Activity activity) {}

	public void onActivityDestroy() {}
	public void onActivityPause() {}
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
	public void onActivityResume() {}
	public void onActivitySaveInstanceState(Bundle instanceState) {}
	public void onActivityStart() {}
	public void onActivityStop() {}
	public boolean onActivityBackPressed() { return false; }
	public void onWindowFocusChanged(boolean hasFocus) {}
}
