/*
 * Shows a single-line text prompt and reports the outcome to native code through two native
 * callbacks, keyed by the caller's request code.
 */
package melratec.rusdk.ruapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

public class RuAppHelpers 
{
	/**
	 * context must be an Activity, or the cast throws. The dialog is built inside runOnUiThread
	 * because views may only be created on the UI thread. The method can therefore be called from
	 * another thread, and it returns before the user answers.
	 */
	public static void  OpenUpSimpleTextInput(Context context,final String title,final String message,final String OK,final String Cancel,final String defaultInput,final int uReqCode)
	{
		final Activity act = (Activity)context;
		act.runOnUiThread(new Runnable() 
		{            
		      public void run() 
		      {            	    	
			    	  final EditText taskEditText = new EditText(act);
			    	  taskEditText.setSingleLine(true);
			    	  taskEditText.setText(defaultInput);
			    	  
			    	  AlertDialog.Builder builder;
			    	  // From Lollipop on, the Material light alert theme is used. Earlier levels
			    	  // get the activity's default dialog theme.
			    	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			    	  {
			    		  builder = new AlertDialog.Builder(act,android.R.style.Theme_Material_Light_Dialog_Alert);
			    	  }
			    	  else
			    	  {
			    		  builder = new AlertDialog.Builder(act);
			    	  }
			    	  
			    	  builder.setTitle(title);
			    	  builder.setMessage(message);
			    	  
			    	  builder.setView(taskEditText);
			    	  
					  builder.setPositiveButton(OK, new DialogInterface.OnClickListener() 
					  {
					            public void onClick(DialogInterface dialog, int whichButton) 
					            {
					                // The text is read when OK is pressed, so it includes any
					                // edits to defaultInput. uReqCode lets native code match the
					                // answer to its request.
					                String inputText = String.valueOf(taskEditText.getText());
					                onTextInputRecieved(uReqCode, inputText);
					            }
					  });
					  
					  builder.setNegativeButton(Cancel, new DialogInterface.OnClickListener() 
					  {
					            public void onClick(DialogInterface dialog, int whichButton) 
					            {
					            	onTextInputCancelled(uReqCode);
					            }
					  });
					  
					  builder.create();
					  builder.show();
		     };
		});
	}
	
	public static native void onTextInputRecieved(int reqID,String strData);
	public static native void onTextInputCancelled(int reqID);
}
