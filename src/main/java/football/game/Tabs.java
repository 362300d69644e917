/*
 * Shows a fullscreen, portrait, always-awake screen with two tabs, Players and Nations, whose
 * fragments PlayersList and NationsList load into the realtabcontent container. While the screen
 * is in front it sets ManageConnection.IntentNo to 3, and it clears that value when stopped.
 */
package football.game;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

/**
 * Simple player and nation lists container.
 */
public class Tabs extends FragmentActivity {
	
	//Main FragmentTabHost
	private FragmentTabHost MainTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		//Set window flags
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		
		//Remove standard non client area
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Set Orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		// The window flags, the no-title feature and the orientation come before the content is
		// set, because Android rejects requestWindowFeature once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);
		Resources res = getResources(); // Resource object to get Drawables
		
		MainTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must run before addTab, or adding tabs fails.
		MainTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	
		TextView tv1 = new TextView(this);
		tv1.setBackground(res.getDrawable(R.drawable.styletab));
		   tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.LB);
		    tv1.setText("Players");
		    tv1.setTextColor(Color.WHITE);
		    tv1.setGravity(Gravity.CENTER);
		TabHost.TabSpec spec; 
		spec = MainTabHost.newTabSpec("PlayersList").setIndicator(tv1);
		MainTabHost.addTab(spec,PlayersList.class, null);
		
		TextView tv2 = new TextView(this);
		tv2.setBackground(res.getDrawable(R.drawable.styletab));
		   tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.LB);
		    tv2.setText("Nations");
		    tv2.setTextColor(Color.WHITE);
		    tv2.setGravity(Gravity.CENTER);
		// Only the Nations tab gets a fixed height of three times its text size in pixels; for
		// example, 20 px text gives 60 px.
		tv2.setHeight((int) (tv2.getTextSize() * 3));
		spec = MainTabHost.newTabSpec("NationsList").setIndicator(tv2);
		MainTabHost.addTab(spec, NationsList.class, null);
	
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		ManageConnection.IntentNo = 3;
	
		
	} 
	
	@Override
	public void onStop(){
		super.onStop();
		// IntentNo is reset only if it still equals 3, so a value another screen set after
		// onResume is kept.
		if(ManageConnection.IntentNo == 3)ManageConnection.IntentNo = 0;
		
		
	}

	
}
