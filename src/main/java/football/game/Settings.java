/*
 * Settings screen where the user submits a username to the server, sees their own result text and
 * picks a game level. Submitting sends an "11~" message through Comm and waits for a reply. Comm's
 * reply code reaches ORU, which posts a DisplayResponse so the views are changed on the handler's
 * thread. In onDestroy the chosen level and the current name are written to DescID.txt, and
 * IntentNo is set to 4 while the screen is resumed.
 */
package football.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import football.communication.Communication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("DefaultLocale")
public class Settings extends Activity
{
	private Handler Hnd;
	private EditText Username;
	private TextView Result;
	private TextView Response;
	private RadioButton RB0;
	private RadioButton RB1;
	private RadioButton RB2;
	
/**
 * The cleaned name last submitted. It is shown and adopted only when the server answers with code
 * 2.
 */
private String UsernameToSave;
	
	private Communication.OnRequestUsername ORU = new Communication.OnRequestUsername() {
			@Override
			public void OnRequestGot(int ID) 
			{
				Hnd.post(new DisplayResponse(ID));
			}
		};
		
	/**
	 * Maps a reply code to the screen: 0 is not registered, 1 is an error, 2 is accepted, 3 is
	 * taken, 4 refreshes the result text, and 5 refreshes both the name and the result. Any other
	 * code changes nothing.
	 */
	class DisplayResponse implements Runnable
	{
		private int Msg;
		
		public DisplayResponse(int msg)
		{
			Msg = msg;
		}
	    public void run()
	    {
	    	switch(Msg)
	    	{
	    	case 0:
	    		Response.setTextColor(ColorStateList.valueOf(Color.WHITE));
	    		Response.setText("Phone is not registered.");
	    		break;
	    	case 1:
	    		Response.setTextColor(ColorStateList.valueOf(Color.RED));
	    		Response.setText("Error. Try again later.");
	    		break;
	    	case 2:
	    		Response.setTextColor(ColorStateList.valueOf(Color.GREEN));
	    		Username.setText(UsernameToSave);
	    		// The accepted name becomes the device's display name, which onDestroy then saves.
	    		ManageConnection.DescDeviceID = UsernameToSave;
	    		Response.setText("Username accepted.");
	    		break;
	    	case 3:
	    		Response.setTextColor(ColorStateList.valueOf(Color.RED));
	    		Response.setText("Username has been taken.");
	    		break;
	    	case 4:
	    		DisplayDetails();
	    		break;
	    	case 5:
	    		Username.setText(ManageConnection.DescDeviceID);
	    		DisplayDetails();
	    		break;
	    	}
	    }
	}
	
    @Override
    public void onStart()
    {
		super.onStart();
		DisplayDetails();
		ManageConnection.Comm.AddEventListenerUsername(ORU);
    }
    
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		// The window flags and the title feature are set before super.onCreate and setContentView,
		// because requestWindowFeature must come before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		Hnd = new Handler();
		ImageButton b = (ImageButton)findViewById(R.id.ImageButtonMainSetting01);
		b.setOnClickListener(OnClick);
		Username = (EditText) findViewById(R.id.editText1);
		Username.setText(ManageConnection.DescDeviceID);
		Result = (TextView) findViewById(R.id.textView9);
		Response = (TextView) findViewById(R.id.textView10);
		Response.setText(" ");
		RB0 = (RadioButton) findViewById(R.id.radio0);
		RB1 = (RadioButton) findViewById(R.id.radio1);
		RB2 = (RadioButton) findViewById(R.id.radio2);
		// A GameLevel outside 0 to 2 leaves all three buttons unchecked.
		switch (ManageConnection.GameLevel)
		{
		case 0:
			RB0.setChecked(true);
			break;
		case 1:
			RB1.setChecked(true);
			break;
		case 2:
			RB2.setChecked(true);
			break;
		}
	}
	
	private View.OnClickListener OnClick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(Username.getWindowToken(), 0);
	        
			String txt = Username.getText().toString().trim();
			if (!txt.equals(""))
			{
				// Collapse repeated spaces
				while (true)
				{
					// For example, "a    b" becomes "a  b" on the first pass and "a b" on the
					// second, and the loop stops on the next pass, which no longer changes the
					// text.
					String t2 = txt.replace("  ", " ");
					if (t2.equals(txt))
						break;
					txt = txt.replace("  ", " ");
				}
				UsernameToSave = txt;
				if (ManageConnection.Comm != null)
				{
					// The message fields are joined with '~' and ended with '{': code 11, then the
					// device ID, then the name.
					ManageConnection.Comm.SendMessage("11~"+ManageConnection.DeviceID+"~"+txt+"{");
					Response.setTextColor(ColorStateList.valueOf(Color.WHITE));
					Response.setText("Waiting for response...");
				}
				else
				{
					Response.setTextColor(ColorStateList.valueOf(Color.RED));
					Response.setText("Error.");
				}
			}
			else
			{
				Response.setTextColor(ColorStateList.valueOf(Color.WHITE));
				Response.setText("Username can't be empty.");
			}
		}
	};
	
	private void DisplayDetails()
	{
		if (ManageConnection.OwnResult != null)
		{
			// Each '#' in the server's result text becomes a line break.
			Result.setText(ManageConnection.OwnResult.replace("#", "\n\r"));
		}
		else
			Result.setText("No server connection");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// If neither the first nor the second button is checked, level 2 is stored, even when no
		// button is checked at all.
		if (RB0.isChecked())
		{
			ManageConnection.GameLevel = 0;
			Save(ManageConnection.DescDeviceID, "0");
		}
		else if (RB1.isChecked())
		{
			ManageConnection.GameLevel = 1;
			Save(ManageConnection.DescDeviceID, "1");
		}
		else
		{
			ManageConnection.GameLevel = 2;
			Save(ManageConnection.DescDeviceID, "2");
		}
	}
	
	/**
	 * Overwrites DescID.txt in FolderPath with two lines: the name, or DeviceID when the name is
	 * empty, then the level digit. A name "abc" at level 1 gives "abc", a newline, then "1".
	 * Because the method is static and synchronized, concurrent saves run one at a time, and write
	 * errors are swallowed.
	 */
	public synchronized static void Save(String descDevID, String diff)
	{
		File file = new File(ManageConnection.FolderPath, "DescID.txt");
		BufferedOutputStream bos = null;
		try
		{
			FileOutputStream stream = new FileOutputStream(file, false);
			bos = new BufferedOutputStream(stream);
			if (descDevID.equals(""))
				bos.write(ManageConnection.DeviceID.getBytes());
			else
				bos.write(descDevID.getBytes());
			bos.write(("\n"+diff).getBytes());
		}
		catch(Exception ex){}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.flush();
					bos.close();
				}
				catch(IOException ex){}
		    }
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		ManageConnection.IntentNo = 4;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		ManageConnection.Comm.RemoveEventListenerUsername();
		// Reset only if it is still 4, so a number that another screen has already set isn't
		// overwritten.
		if (ManageConnection.IntentNo == 4)
			ManageConnection.IntentNo = 0;
	}
}
