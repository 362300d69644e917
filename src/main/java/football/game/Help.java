/*
 * Shows the game rules full screen in portrait, loading the text from a raw resource into a
 * TextView when the screen is created. While it is in front it sets ManageConnection.IntentNo to
 * 5, and on stop it clears that value only if no other screen has replaced it.
 */
package football.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Help extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    //making it full screen and keeping the screen on
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
	     		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                                WindowManager.LayoutParams.FLAG_FULLSCREEN|
		             		               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//removing window title from with the screen 				
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//force portrait mode/vertical mode upon the device orientation
        
		super.onCreate(savedInstanceState);
		
		// The title feature request above must come before this call, or Android throws.
		setContentView(R.layout.help);
		
		TextView Text = (TextView) this.findViewById(R.id.TVRules);
		Text.setText(ReadTXT());
	}
	
	/**
	 * Copies the raw resource one byte at a time and decodes all of the bytes with the platform
	 * default charset when converting them to a String.
	 */
	private String ReadTXT()
	{
		InputStream inputStream = getResources().openRawResource(R.raw.rules);
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int ctr;
		try 
		{
			ctr = inputStream.read();
			while (ctr != -1) 
			{
			byteArrayOutputStream.write(ctr);
			ctr = inputStream.read();
			}
        } 
		catch (IOException e) 
		{
			// a read error keeps whatever text was read so far
		} 
		finally
		{
			try
			{
				inputStream.close();
			} 
			catch (IOException e) 
			{
			 }
		}
		return byteArrayOutputStream.toString();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		ManageConnection.IntentNo = 5;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Resets only when the value is still 5, because the next activity's onResume runs before
		// this onStop and may already have set its own number.
		if (ManageConnection.IntentNo == 5)
		{ManageConnection.IntentNo = 0;}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Replaces the default exit animation with the fade pair; it has to follow the finish done
		// by super.onBackPressed.
		overridePendingTransition(R.anim.alfain,R.anim.alfaout);
	}
}
