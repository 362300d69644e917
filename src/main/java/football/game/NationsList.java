/*
 * Fragment that lists nations and refreshes them from ManageConnection.Comm while it is started.
 * Each list notification from Comm, registered under key 1, posts RefreshLoop. RefreshLoop
 * rebuilds the adapter unless the user is touching the list or released it less than three seconds
 * ago; in that case it retries every second until it is allowed.
 */
package football.game;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import football.communication.Communication;
import football.communication.NationDetails;

public class NationsList extends Fragment
{
	private AdapterNationList ANL;
	private ListView LV;
	private Handler Hnd;
	private boolean AllowUpdate;
	private long Time;
	
	
    private Communication.OnRequestList ORL = new Communication.OnRequestList()
	{
		@Override
		public void OnRequestListGot() 
		{
			// Removing a waiting retry first keeps that retry and this post from both running.
			Hnd.removeCallbacks(RefreshLoop);
			Hnd.post(RefreshLoop);
		}
	};
	
	// Updates the list unless it is being touched; otherwise retries later
	private Runnable RefreshLoop = new Runnable() 
	{ 
     	public synchronized void run() 
     	{ 
     		if ((AllowUpdate) && ((System.currentTimeMillis() - Time) > 3000))
     		{
     			NationDetails[] nd = ManageConnection.Comm.NationsList();
     			// The adapter is pruned against the fresh list before the nations are added, and
     			// notifyDataSetChanged runs once after all the changes.
     			ANL.DeleteWrongOrder(nd);
     			for (int i=0; i<nd.length; i++)
     			{
     				ANL.AddItem(nd[i]);
     			}
     			ANL.notifyDataSetChanged();
     		}
     		else
     		{
     			Hnd.removeCallbacks(this);
     			Hnd.postDelayed(this, 1000);
     		}
     	} 
     }; 
     
     private View.OnTouchListener OnTouch = new View.OnTouchListener()
 	{
 		@Override
 		public boolean onTouch(View v, MotionEvent event) 
 		{
 			int action = event.getAction();
 			switch (action) {
 			case MotionEvent.ACTION_DOWN:
 		        AllowUpdate = false;
 		        break;
 		    case MotionEvent.ACTION_CANCEL:
 		    case MotionEvent.ACTION_UP:
 		    	Time = System.currentTimeMillis();
 		    	AllowUpdate = true;
 		        break;
 			}
 			// Returning false leaves scrolling and item handling to the list itself.
 			return false;
 		}
 		
 	};

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{ 
		View v = inflater.inflate(R.layout.onlinenations, container, false);
		Hnd = new Handler();
		AllowUpdate = true;
		// Set four seconds back, so the first RefreshLoop passes the three-second check at once.
		Time = System.currentTimeMillis()-4000;
		LV = (ListView) v.findViewById(R.id.ListView02);
		LV.setCacheColorHint(Color.TRANSPARENT);
		LV.setOnTouchListener(OnTouch);
		ANL = new AdapterNationList(container.getContext());
		LV.setAdapter(ANL);
		return v; 
	} 
	
	@Override 
	public void onStart() 
	{ 
		super.onStart(); 
		ManageConnection.Comm.AddListEventListener(1, ORL);
		Hnd.post(RefreshLoop);
	} 
	
	@Override
	public void onStop()
	{
		super.onStop();
		ManageConnection.Comm.RemoveListEventListener(1);
		Hnd.removeCallbacks(RefreshLoop);
	}
}
