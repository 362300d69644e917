/*
 * Fragment that lists the other players and refreshes them from ManageConnection.Comm while it is
 * started. It uses the same touch-guarded RefreshLoop as the nations list, but registers under
 * listener key 0. Tapping a player who isn't flagged online opens IntermediateSettings with that
 * player as partner; tapping an online player does nothing. onStop empties the adapter as well as
 * unregistering and cancelling the loop.
 */
package football.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import football.communication.Communication;
import football.communication.PlayerDetails;

public class PlayersList extends Fragment
{
	private AdapterPlayerList AA;
	private ListView LV;
	private Handler Hnd;
	private boolean AllowUpdate;
	private long Time;
	
	
    private Communication.OnRequestList ORL = new Communication.OnRequestList() {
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
     			// Removals reported by Comm are applied before the fresh list is added.
     			String[] DeleteFromList = ManageConnection.Comm.DeleteFromList();
     			for (int i=0; i<DeleteFromList.length; i++)
     				AA.DeleteItem(DeleteFromList[i]);
     			PlayerDetails[] pd = ManageConnection.Comm.PlayersList();
     			// An empty list from Comm means no players, so the adapter is cleared instead.
     			if (pd.length != 0)
     			{
	     			for (int i=0; i<pd.length; i++)
	     			{
	     				// The device's own entry, matched by DeviceID, is never added.
	     				if (!ManageConnection.DeviceID.equals(pd[i].ID))
	     					AA.AddItem(pd[i]);
	     			}
     			}
     			else
     			{
     				AA.DeleteAll();
     			}
     			AA.notifyDataSetChanged();
     		}
     		else
     		{
     			// A touch is in progress or ended less than three seconds ago, so this tries again
     			// in one second and replaces any queued try.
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
 			return false;
 		}
 		
 	};
    
    
	private AdapterView.OnItemClickListener OnClickListView = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, final View v, int position, long id)
		{
			PlayerView pv = (PlayerView)v;
			if (!pv.GetOnline())
			{
				Intent intent = new Intent();
				intent.setClass(v.getContext(), IntermediateSettings.class);
				// IntermediateSettings receives GameType 4 together with the partner's ID,
				// description and result.
				intent.putExtra("GameType", 4);
				intent.putExtra("PartnerID", pv.GetID());
				intent.putExtra("Desc", pv.GetDesc());
				intent.putExtra("Result", pv.GetResult());
				startActivity(intent);
			}
		}
	};

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{ 
		View v = inflater.inflate(R.layout.onlineplayers, container, false);
		Hnd = new Handler();
		AllowUpdate = true;
		// Backdated four seconds, so the first refresh isn't held back by the three-second guard.
		Time = System.currentTimeMillis()-4000;
		LV = (ListView) v.findViewById(R.id.ListView01);
		LV.setCacheColorHint(Color.TRANSPARENT);
		LV.setOnItemClickListener(OnClickListView);
		LV.setOnTouchListener(OnTouch);
		AA = new AdapterPlayerList(container.getContext());
		LV.setAdapter(AA);
		return v; 
	} 
	
	@Override 
	public void onStart() 
	{ 
		super.onStart(); 
		ManageConnection.Comm.AddListEventListener(0, ORL);
		Hnd.post(RefreshLoop);
	} 
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Clearing here means a restart rebuilds the list from Comm instead of showing stale
		// players.
		AA.DeleteAll();
		AA.notifyDataSetChanged();
		ManageConnection.Comm.RemoveListEventListener(0);
		Hnd.removeCallbacks(RefreshLoop);
	}
}
