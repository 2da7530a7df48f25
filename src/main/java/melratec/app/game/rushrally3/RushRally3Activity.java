/*
 * Runs the RushRally3 game by loading its native library once, when the class is first
 * initialised, and otherwise behaves like the base racing activity.
 */
package melratec.app.game.rushrally3;

import android.os.Bundle;

import java.util.logging.Logger;

public class RushRally3Activity extends melratec.app.game.ruracinggame.RacingGameActivity 
{
	private static final Logger LOGGER = Logger.getLogger("RuApp_" + RushRally3Activity.class.getSimpleName());	
	
	static 
	{
		try 
		{
			// If loading by library name fails, loading by the bare file name is tried. A second
			// failure is only logged, so the class still initialises.
			System.loadLibrary("RushRally3");
		} 
		catch (java.lang.UnsatisfiedLinkError e) 
		{
			try
			{
				LOGGER.info("UnsatisfiedLinkError System.loadLibrary(RushRally3): " + e.getMessage());
				LOGGER.info("Trying new lib loc : System.load(libRushRally3.so)");
				System.load("libRushRally3.so");
			}
			catch (java.lang.UnsatisfiedLinkError f) 
			{
				LOGGER.info("UnsatisfiedLinkError System.load(libRushRally3.so): " + f.getMessage());
			}			
		}
	}
	
	// called on create of activity
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);      
    }
}
