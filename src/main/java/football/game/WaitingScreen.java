package football.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One player (client) is waiting to another (server) to confirm match. 
 */
public class WaitingScreen extends Activity {

	//Activity reference to finish this class
	public static Activity WaitingScreenActive;
	
	//Game variables
	private int GameType;
	private boolean RedBlue;
	private String PartnerID;
	private int Time;
	private int PlayTo;
	private String Desc;
	private String Result;
	private boolean Waiting;
	
		
	//On buttons click listener
    private View.OnClickListener OnClick = new View.OnClickListener(){

  			@Override
  			public void onClick(View v) {
  			
  				// Every button except ImageButtonWaiting02 cancels the request.
  				if (v.getId()!=R.id.ImageButtonWaiting02){
	  				ManageConnection.IntentNo = 0;
	  				ManageConnection.PreviousPartnerID = "";
	  				 
	  				// finish does not return early, so the cancel message below is still sent.
	  				finish();
	  				
	  			
	  				
	  				IntermediateSettings.Info = "Canceled.";
	  				ManageConnection.Comm.SendMessage("2~2~" + ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID + "~" + PartnerID + "~0{");
  				}
  			else{
  				
  				IntermediateSettings.Info = " ";
  				ManageConnection.PreviousPartnerID = "";
  				
  				ManageConnection.Comm.SendMessage("2~1~" + PartnerID + "{");	
  				
  				// StartMatch runs before finish and reads the game fields taken from the extras.
  				StartMatch();
	  				
	  				
	  				
	  				finish();
  				}
  			}
    	};
    
    
    //On stop, set active variable to null 
    @Override
    public void onStop(){
    	super.onStop();
    	// Cleared so the static field does not keep pointing at a stopped screen.
    	WaitingScreenActive = null;
    }
    
    //On resume
    @Override
    public void onResume(){
    	super.onResume();
    	// Set again after onStop cleared it, so a reply can still finish this screen.
    	WaitingScreenActive = this;
    
    	// Reads the value left since the last resume before it is overwritten with 100 below.
    	switch(ManageConnection.IntentNo){
    	case 100:
    		//If new request from same device
			if (ManageConnection.PreviousPartnerID.equals("") && (ManageConnection.PreviousPartnerID.equals(PartnerID))){
				if(!Waiting)	
					ManageConnection.Comm.SendMessage("2~2~"+ ManageConnection.DeviceID +"~" + ManageConnection.DescDeviceID + "~" + ManageConnection.PreviousPartnerID + "~1{");
				else
					ManageConnection.Comm.SendMessage("2~2~"+ ManageConnection.DeviceID +"~" + ManageConnection.DescDeviceID + "~" + ManageConnection.PreviousPartnerID + "~0{");
			}
		
		break;
		
    	case 101:
    		// Sends the PlayTo stored by an earlier resume, which is replaced just below.
    		ManageConnection.Comm.SendMessage("7{6~0~"+ ManageConnection.PreviousPlayTo +"{");
    		break;
    	}
		
		ManageConnection.PreviousPlayTo = PlayTo;
		ManageConnection.PreviousPartnerID = PartnerID;
		ManageConnection.IntentNo = 100;
    	
    }
    
    //On create
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//Set active variable to this
		WaitingScreenActive = this;
		
		//Call onCreate in parent
		super.onCreate(savedInstanceState);
		
		//Set window flags
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		
		//Remove standard non client area
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Set Orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
		Intent intent = getIntent();
		
		//Get game parameters
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, or the bundle is null and these reads throw.
		GameType = bundle.getInt("GameType");
		RedBlue = bundle.getBoolean("RedOrBlue");
		PartnerID = bundle.getString("PartnerID");
		Time = bundle.getInt("Time");
		PlayTo = bundle.getInt("PlayTo");
		Desc = bundle.getString("Desc");
		// Result must not be null, because its '#' marks become line breaks in textView2.
		Result = bundle.getString("Result");
		Waiting = bundle.getBoolean("Waiting");
		
		//Set layout
		setContentView(R.layout.waiting);
		
		//Set on click listeners
		findViewById(R.id.ImageButtonWaiting01).setOnClickListener(OnClick);
		findViewById(R.id.ImageButtonWaiting02).setOnClickListener(OnClick);
		
		//Set mach data
		((TextView)findViewById(R.id.textView1)).setText("Opponent:\n" + Desc);
		((TextView)findViewById(R.id.textView2)).setText(Result.replace("#", "\n"));
		((TextView)findViewById(R.id.textView3)).setText("Time for one move: " + Time + "s");
		
		TextView tw = (TextView)findViewById(R.id.textView4);
		
			// Any GameType other than 3 is shown as RED.
			if (GameType!=3){
			tw.setText("You play RED.");
			}
			else {
				tw.setText("You play BLUE.");
			}
	
			((TextView)findViewById(R.id.textView5)).setText("Game to " + PlayTo + " wins.");
			
			
			
			// LinearLayoutWaiting01 is shown only when the Waiting extra is true.
			if (!Waiting)((LinearLayout)findViewById(R.id.LinearLayoutWaiting01)).setVisibility(View.GONE);
			
	}
	
	
	//Initiation new match 
	public void StartMatch(){
		Intent intent = new Intent(this, football.game.FootballGroundHolder.class);
		
		// If FootballGroundHolder is already in the task, the activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		
		intent.putExtra("PlayTo",PlayTo);
		intent.putExtra("RedOrBlue",RedBlue);
		intent.putExtra("GameType",GameType);
		intent.putExtra("Time",Time);
		startActivity(intent);
	
	}
	
	
//On back pressed function
@Override
public void onBackPressed() {
//Close activity, 	send canceling message
	IntermediateSettings.Info = "Canceled.";
	// The last message field is 1 when this side sent the request (the layout is hidden) and 0
	// when it was waiting to answer one; only the first case sets IntentNo to 2.
	if (!Waiting)
	{
		ManageConnection.IntentNo = 2;
		ManageConnection.Comm.SendMessage("2~2~"+ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID + "~" + PartnerID+"~1{");
	}
	else
	{
		ManageConnection.Comm.SendMessage("2~2~"+ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID + "~" + PartnerID+"~0{");
	}
	ManageConnection.PreviousPartnerID = "";
	finish();
}
}
