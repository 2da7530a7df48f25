/*
 * Lite variant that inherits all behaviour, including the native library load, from
 * RushRally3Activity.
 */
package melratec.app.game.rushrally3lite;

import android.os.Bundle;

public class RushRally3ActivityLite extends melratec.app.game.rushrally3.RushRally3Activity 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);      
    }
}
