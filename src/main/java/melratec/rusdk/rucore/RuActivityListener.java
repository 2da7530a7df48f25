/*
 * Declares the calls an activity passes on to each registered listener; through the two boolean
 * calls a listener reports that it took an activity result or the back press.
 */
package melratec.rusdk.rucore;

import android.content.Intent;
import android.os.Bundle;

// receives the activity's lifecycle events (see RacingGameActivity)
public interface RuActivityListener
{
	void onActivityDestroy();
	void onActivityPause();
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	void onActivityResume();
	void onActivitySaveInstanceState(Bundle instanceState);
	void onActivityStart();
	void onActivityStop();
	boolean onActivityBackPressed();
	void onWindowFocusChanged(boolean hasFocus);
}
