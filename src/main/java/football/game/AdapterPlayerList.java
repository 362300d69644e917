/*
 * Supplies list rows for player entries held in a LinkedHashMap keyed by ID, so rows keep
 * insertion order and re-adding an ID replaces its data without moving it. Unlike the nation list,
 * it relies on the list's recycled view: it builds a new PlayerView when none is passed and
 * otherwise refills the given one.
 */
package football.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import football.communication.PlayerDetails;

import java.util.LinkedHashMap;

class AdapterPlayerList extends BaseAdapter {

    private Context                         Conx;
    private LinkedHashMap<String,PlayerDetails> DetailsMap;

    public AdapterPlayerList(Context context)
    {   Conx=context;
        DetailsMap=new LinkedHashMap<String,PlayerDetails>();
    }

    public void AddItem(PlayerDetails PD)
    {   DetailsMap.put(PD.ID,PD);
    }

    public void DeleteAll()
    {   DetailsMap.clear();
    }

    public void DeleteItem(String ID)
    {   DetailsMap.remove(ID);
    }

    public boolean IsExist(String ID)
    {   return DetailsMap.containsKey(ID);
    }

    @Override public int getCount()
    {   return DetailsMap.size();
    }

    @Override public Object getItem(int i)
    {   return DetailsMap.values().toArray()[i];
    }

    @Override public long getItemId(int i)
    {   return i;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup)
    {   PlayerDetails PD = (PlayerDetails)(DetailsMap.values().toArray()[i]);
        if(view==null)
        {   PlayerView PV = new PlayerView(Conx, (String)DetailsMap.keySet().toArray()[i],PD.Name,PD.Details.replace("#","\n"),PD.Online);
            PV.setPadding(8, 15, 8, 8);
            return PV;
        } else
        {   PlayerView PV = (PlayerView)view;
            // A recycled view may have shown another player, so every field is reset.
            PV.SetView((String)DetailsMap.keySet().toArray()[i],PD.Name,PD.Details.replace("#","\n"),PD.Online);
            return PV;
        }
    }

}
