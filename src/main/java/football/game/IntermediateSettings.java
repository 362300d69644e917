/*
 * Settings screen for a new game, where the player sets a play-to score with plus and minus
 * buttons bounded to 1 through 99, a move time from the seek bar, and a side. The GameType extra
 * read in onCreate decides what the start button does. Type 0 launches the game directly with a
 * fixed time of 10. Types 2 and 4 pick a random colour, derive the local and partner game types
 * from the radio choice, and then either send a request to a partner and open a waiting screen or
 * launch the game. Info and ManageConnection.IntentNo are static state shared with other screens.
 */
package football.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class IntermediateSettings extends Activity 
{
	/**
	 * Shown in the header on every resume; onCreate sets it to empty, and a single space is set
	 * just before a game starts, which onResume turns into the cancelled-game message.
	 */
	public static String Info; 
	private ImageButton StartButton;  
	private TextView TVTime;
	private TextView TVPlayTo;
	private TextView TVInfo;
	private RadioButton RB;
	private RadioButton RB1;
	private LinearLayout LL;
	private SeekBar SB;
	private Integer Wins;
	private String PartnerID;
	private String Desc;
	private String Result;
	/**
	 * GameType extra; 0, 2 and 4 are handled, and 4 also reads the partner extras and changes the
	 * start button image.
	 */
	private int GameT;
	
	private SeekBar.OnSeekBarChangeListener MEvent = new SeekBar.OnSeekBarChangeListener() 
	{
		@Override
		public void onProgressChanged(SeekBar SB, int progressValue, boolean fromUser) 
		{
		   // Progress 0 shows 5 and progress 10 shows 15; this text is what the Time extra is
		   // parsed from.
		   TVTime.setText(String.valueOf(5+progressValue));	
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar SB) 
		{
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar SB) 
		{
		}
	};
		
		
		private View.OnClickListener OnClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.ImageButtonSetting01)
				{
					boolean RS = false;
					Intent myIntent;
					if (GameT == 0)
					{
						myIntent = new Intent();
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myIntent.setClass(IntermediateSettings.this, FootballGroundHolder.class);
						myIntent.putExtra("PlayTo", Integer.valueOf((String) TVPlayTo.getText()));
						myIntent.putExtra("RedOrBlue", RB.isChecked());
						myIntent.putExtra("GameType",GameT);
						// Type 0 ignores the seek bar and always sends a time of 10.
						myIntent.putExtra("Time", 10);
						startActivity(myIntent);
					}
					
					if (GameT == 2 || GameT == 4)
					{
						//between normal games and time games
						myIntent = new Intent();
						myIntent.putExtra("PlayTo", Integer.valueOf((String) TVPlayTo.getText()));
						//set red or blue
						Random sw = new Random();
						// The colour is random whatever the radio choice; RS keeps it so the same
						// value reaches the partner.
						if (sw.nextBoolean())
						{
							myIntent.putExtra("RedOrBlue", true);
							RS = true;
						}
						else
						{
							myIntent.putExtra("RedOrBlue", false);	
							RS = false;
						}
						
						//GameType
						int GT;
						//game type sent to the partner
						int PartnerGT = 4;
						
						// With the first radio button checked, GameT 4 gives a local type of 4 and
						// a partner type of 3, otherwise 3 and 4; GameT 2 gives 2 and 3, or 1 and
						// 4.
						if (RB.isChecked())
						{
							GT = GameT;
	                        myIntent.putExtra("GameType",GT);
							PartnerGT = 3;
						}
						else
						{
							GT = GameT - 1;
							myIntent.putExtra("GameType",GT);
						}
						
						myIntent.putExtra("Time", Integer.valueOf((String) TVTime.getText()));
						
						//GameT = 4 means we are waiting for responds from another player
						if (PartnerID != "")
						{
							// '~'-separated fields after "2~0": PartnerID, DescDeviceID, OwnResult,
							// PlayTo, RS, Time, PartnerGT, closed by '{'.
							ManageConnection.Comm.SendMessage("2~0~"+PartnerID+"~"+ManageConnection.DescDeviceID+"~"+ManageConnection.OwnResult+"~"+TVPlayTo.getText()+"~"+RS+"~"+TVTime.getText()+"~"+PartnerGT+"{");
							// With a partner, the request goes out first and WaitingScreen
							// receives the description, result and partner ID together with the
							// game extras already set.
							myIntent.setClass(IntermediateSettings.this, WaitingScreen.class);
							myIntent.putExtra("Desc", Desc);
							myIntent.putExtra("Result", Result);
							myIntent.putExtra("Waiting", false);
							myIntent.putExtra("PartnerID", PartnerID);
						}
						else
						{
							// Without a partner the game opens at once, and CLEAR_TOP closes any
							// activities above an existing game screen in the task.
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							myIntent.setClass(IntermediateSettings.this, FootballGroundHolder.class);
						}
						// Marks that a game was started, so returning here shows the cancelled
						// message unless other code changes Info first.
						Info = " ";
						startActivity(myIntent);
					}
				}
				
				if (v.getId() == R.id.ImageButtonSetting02)
				{
				  Wins = Integer.valueOf((String) TVPlayTo.getText());	
				  // Comparing the Integer with an int unboxes it, so the score caps at 99, just as
				  // the minus button stops at 1.
				  if (Wins != 99)
				  {
					Wins++;
					TVPlayTo.setText(Wins.toString());
				  }
				}
				
				if (v.getId() == R.id.ImageButtonSetting03)
				{
				  Wins = Integer.valueOf((String) TVPlayTo.getText());
				  if (Wins != 1)
				  {
				    Wins--;
				    TVPlayTo.setText(Wins.toString());
				  }
				}
			}
		};
		
		@Override
		public void onStop() 
		{
			super.onStop();
			// Cleared only while still 2, since the next screen's onResume may already have set
			// its own number.
			if (ManageConnection.IntentNo == 2)
			{ManageConnection.IntentNo = 0;
			}
		}
		
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
			     		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				                                WindowManager.LayoutParams.FLAG_FULLSCREEN|
				             		               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//force portrait mode/vertical mode upon the device orientation
	       
			super.onCreate(savedInstanceState);
	        
			setContentView(R.layout.satrting);
	        
			Bundle extras = getIntent().getExtras(); 
		    
			// Extras must be present. Only GameType 4 reads Desc, Result and PartnerID; every
			// other type gets an empty PartnerID.
			if ((GameT = extras.getInt("GameType")) == 4)
			{
			  Desc = extras.getString("Desc");
			  Result = extras.getString("Result");
			  PartnerID = extras.getString("PartnerID");
			}
			else
			{
			  PartnerID = ""; 	
			}
			
		    RB = (RadioButton) findViewById(R.id.radio0);
			RB1 = (RadioButton) findViewById(R.id.radio1);
			LL = (LinearLayout) findViewById(R.id.LinearLayout03);
			SB = (SeekBar) findViewById(R.id.seekBar1);
			TVTime = (TextView) findViewById(R.id.textView3);
			TVPlayTo = (TextView) findViewById(R.id.textView6);
			TVInfo = (TextView) findViewById(R.id.headerInfo);
			
			// StartButton is reused for all three lookups and ends holding ImageButtonSetting01,
			// the start button whose image case 4 replaces.
			StartButton = (ImageButton) findViewById(R.id.ImageButtonSetting03);
			StartButton.setOnClickListener(OnClick);
			
			StartButton = (ImageButton) findViewById(R.id.ImageButtonSetting02);
			StartButton.setOnClickListener(OnClick);
			
			StartButton = (ImageButton) findViewById(R.id.ImageButtonSetting01);
			StartButton.setOnClickListener(OnClick);
		    
			SB.setOnSeekBarChangeListener(MEvent);
			// Cleared here so a freshly created screen shows no header message.
			Info = "";
			// Type 0 hides LinearLayout03, and types 2 and 4 relabel the radio buttons as colour
			// choices.
			switch(GameT)
			{
			  case 0 : LL.setVisibility(View.GONE);break;
			  case 4 : RB.setText("Play Red");
					   RB1.setText("Play Blue");
					   StartButton.setImageResource(R.drawable.request);break;
			  case 2 : RB.setText("Play Red");
					   RB1.setText("Play Blue");break;
			}
		}
		
		@Override
		public void onResume()
		{
			super.onResume();
			TVInfo.setText(Info);
			// Claims IntentNo 2 while this screen is in front.
			ManageConnection.IntentNo = 2;
			// Runs after setText(Info), so the single-space marker is replaced by the loss
			// message.
			if (Info.equals(" "))
			{TVInfo.setText("Game was cancelled. You lost.");}
		}
}
