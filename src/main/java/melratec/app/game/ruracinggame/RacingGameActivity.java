/*
 * Hosts the native game inside a NativeActivity and forwards each lifecycle event to a list of
 * listeners, which onCreate fills with a Google Play helper and then the social service. Every
 * forwarding method calls the listeners in list order and skips null entries, and onDestroy
 * notifies them before emptying the list. Static helpers open an app's store page, choosing
 * between the Amazon and Google Play schemes, or send the user to the home screen. The window is
 * kept full screen, in sticky immersive mode from KitKat on, and that mode is reapplied whenever
 * the system bars change.
 */
package melratec.app.game.ruracinggame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rucore.RuActivityListenerList;
import melratec.rusdk.rucore.RuCoreHelpers;
import melratec.rusdk.rugoogleplay.RuGooglePlay;
import melratec.rusdk.rusocial.SocialService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class RacingGameActivity extends android.app.NativeActivity 
{
	private static final Logger LOGGER = Logger.getLogger("RuApp_" + RacingGameActivity.class.getName());	
	/**
	 * Shared by every lifecycle callback below. Listeners added in onCreate receive callbacks
	 * until onDestroy clears the list.
	 */
	protected RuActivityListenerList m_activityListeners = new RuActivityListenerList();
	
	/**
	 * Opens the store listing for package strApp. The Amazon store is chosen when the helper
	 * reports an Amazon model or, failing that, when the context is this activity and it reports
	 * an Amazon live store. The store app's own scheme is tried first, and if no activity handles
	 * it, that same store's web page is opened. Any other exception is swallowed, so the method
	 * returns true whatever happened.
	 */
	public static boolean OpenAppStoreEntry(Context context,String strApp)
    {
		try{
			boolean bAmazonModel = RuCoreHelpers.GetIsAmazonModel(context);
	    	if(bAmazonModel == false)
	    	{
	    		try{
		    		// cast throws when the context is some other class, and the empty catch then
		    		// leaves bAmazonModel false.
		    		RacingGameActivity myActivity =  RacingGameActivity.class.cast(context); 
			    	if(myActivity != null && myActivity.GetIsAmazonLiveStore())
			    	{
			    		bAmazonModel = true;
			    	}
		    	}catch(Exception e){}
	    	}
			
			try 
			{
				if(bAmazonModel)
			    {
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("amzn://apps/android?p=" + strApp)));
			    }
			    else
			    {
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + strApp)));
			    }
			} 
			catch (android.content.ActivityNotFoundException anfe) 
			{
				// Reached when no installed app handles the store scheme. The browser fallback
				// keeps the same store choice.
				if(bAmazonModel)
			    {
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + strApp)));
			    }
			    else
			    {
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + strApp)));
			    }
			}
		}catch(Exception e){}
	
    	return true;
    }
	
	/**
	 * Sends the user to the home screen and leaves this task in the background. NEW_TASK lets the
	 * intent start from any Context, not only an Activity. Always returns true.
	 */
	public static boolean SetMinimised(Context myActivity)
    {
    	Intent setIntent = new Intent(Intent.ACTION_MAIN);
    	setIntent.addCategory(Intent.CATEGORY_HOME);
    	setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	myActivity.startActivity(setIntent);
    	return true;
    }
    
    /**
     * Opens the listing of this app's own package, so the caller supplies no package name.
     */
    public static boolean StartRateUs(Context myActivity)
    {
    	try{
			String strApp = myActivity.getPackageName();
			OpenAppStoreEntry(myActivity,strApp);
    	}catch(Exception e){}
    	
    	return true;
    }
	
	/**
	 * Asks the same helper with the application context. OpenAppStoreEntry consults this only when
	 * its first check returned false.
	 */
	public boolean GetIsAmazonLiveStore()
	{
		return RuCoreHelpers.GetIsAmazonModel(getApplicationContext());
	}
	
	public RuActivityListenerList GetListeners(){return m_activityListeners;}

	// on activity result start
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LOGGER.info("Activity: onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
		// Every listener sees every result, so each must filter by requestCode itself.
		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityResult(requestCode, resultCode, data);
			}
	     }
	}

	// on back button pressed
	@Override
	public void onBackPressed() 
	{
		LOGGER.info("Activity: onBackPressed ");
		// Listeners are asked in list order. The first one that returns true consumes the press,
		// and the rest are not asked.
		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				if (listener.onActivityBackPressed())
				{
					return;
				}
			}
	     }

        // When no listener handles Back, the home screen is shown instead of the default finish,
        // so the game keeps running in the background.
        Intent setIntent = new Intent();
        setIntent.setAction(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(setIntent);
	}

	// called on create of activity
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
  		// The previous handler is captured before being replaced, so the new one can chain to it.
  		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  		// Installed before super.onCreate, so uncaught exceptions on any thread from this point on
  		// have their message and stack trace logged.
  		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() 
  		{
			@Override
			public void uncaughtException(Thread t, Throwable e) 
			{
	            StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
				LOGGER.info("UncaughtException() " + e.getMessage());
				LOGGER.info("UncaughtExceptionStack() " + sw.toString());
				// Passing the exception on after logging keeps the platform's normal crash
				// handling.
				if (defaultHandler != null)
				{
					defaultHandler.uncaughtException(t, e);
				}
			}
  		});
    	
        super.onCreate(savedInstanceState);
        RuGooglePlay myGooglePlay = new RuGooglePlay(this);
        // The social service singleton is created before it is added, so it is set up before any
        // forwarded callback reaches it.
        SocialService.getInstance().create(getApplicationContext(), this);
        m_activityListeners.Add(myGooglePlay);
        m_activityListeners.Add(SocialService.getInstance());
        // Immersive flags exist only from KitKat on. Older levels are handled in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
            setImmersiveSticky();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() 
                    {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) 
                        {
                            // The system may show the bars again, for example after a swipe, so
                            // the flags are reapplied on every visibility change.
                            setImmersiveSticky();
                        }
                    });
        }
    }

	// destroy activity
    @Override
	public void onDestroy ()
	{
		LOGGER.info("Activity: onDestroy ");
		super.onDestroy();

		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityDestroy();
			}
	    }
		
		// Emptied after the notification loop, so no later callback reaches these listeners.
		m_activityListeners.Clear();
	}

    @Override
    public void onPause() 
    {
        super.onPause();

		LOGGER.info("Activity: onPause ");

		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityPause();
			}
	     }
    }

    // resume activity
    @Override
    protected void onResume() 
    {
    	LOGGER.info("Activity: onResume ");
        super.onResume();

		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityResume();
			}
	     }

		// Flags are picked by API level. For example, level 16 falls in the second branch and gets
		// FULLSCREEN with LOW_PROFILE, while level 19 or higher takes the immersive branch.
		int apilevel = Build.VERSION.SDK_INT;

        if (apilevel >= Build.VERSION_CODES.HONEYCOMB && apilevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else if (apilevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && apilevel < Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else if (apilevel >= Build.VERSION_CODES.KITKAT)
        {
            setImmersiveSticky();
        }
    }

    // on save instance state
	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		LOGGER.info("Activity: onSaveInstanceState ");
		super.onSaveInstanceState(outState);

		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivitySaveInstanceState(outState);
			}
	     }
	}

	// start activity
	@Override
	public void onStart ()
	{
		super.onStart();
		
		LOGGER.info("Activity: onStart ");
		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityStart();
			}
	     }
	}

	// stop activity
	@Override
	public void onStop ()
	{
		LOGGER.info("Activity: onStop ");
		super.onStop();

		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onActivityStop();
			}
	     }
	}

	// window focus changed
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		LOGGER.info("Activity: onWindowFocusChanged ");
		super.onWindowFocusChanged(hasFocus);
		
		for (RuActivityListener listener : m_activityListeners.m_list) 
		{
			if (listener != null)
			{
				listener.onWindowFocusChanged(hasFocus);
			}
	     }
	}
	


    /**
     * HIDE_NAVIGATION and FULLSCREEN hide both bars, and the LAYOUT flags lay the content out as
     * if the bars were absent so it does not jump. IMMERSIVE_STICKY lets the bars reappear briefly
     * on a swipe and then hide again.
     */
    void setImmersiveSticky() 
    {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
