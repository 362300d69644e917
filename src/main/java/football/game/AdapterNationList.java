/*
 * Supplies list rows for nation entries kept in a LinkedHashMap keyed by ID, so rows follow
 * insertion order and re-adding an ID replaces its data without moving it. getView caches one
 * NationView per position in SavedViews and reuses it. It refreshes only the points when the same
 * ID still sits there, and resets all fields otherwise.
 */
package football.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import football.communication.NationDetails;

import java.util.LinkedHashMap;

public class AdapterNationList extends BaseAdapter {

    private Context                         Conx;
    private View[]                          SavedViews;
    private LinkedHashMap<String,NationDetails> DetailsMap;

    public AdapterNationList(Context context)
    {   Conx=context;
        DetailsMap=new LinkedHashMap<String,NationDetails>();
        SavedViews=new View[300];
    }

    public void AddItem(NationDetails ND)
    {   DetailsMap.put(ND.ID,ND);
    }

    public void DeleteItem(String ID)
    {   DetailsMap.remove(ID);
    }

    public void DeleteWrongOrder(NationDetails[] ND)
    {   for(int t=0;t<getCount();t++)
        if(!(((NationDetails)getItem(t)).ID).equals(ND[t].ID)) {DetailsMap.remove(((NationDetails)getItem(t)).ID);t--;}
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
    {   NationDetails ND = (NationDetails)(DetailsMap.values().toArray()[i]);
        // The recycled view argument is ignored; reuse depends only on the per-position cache.
        if(SavedViews[i]==null)
        {   NationView NV = new NationView(Conx,(String)DetailsMap.keySet().toArray()[i],ND.Country,ND.Points);
            NV.setPadding(8, 15, 8, 8);
            SavedViews[i]=NV;
            return NV;
        } else
        {   NationView NV = (NationView)SavedViews[i];
            if(((String)DetailsMap.keySet().toArray()[i]).equals(NV.GetID()))
            {   NV.SetPoints(ND.Points);
                SavedViews[i]=NV;
                return NV;
            } else
            {   NV.SetAll((String)DetailsMap.keySet().toArray()[i],ND.Country,ND.Points);
                SavedViews[i]=NV;
                return NV;
            }
        }
    }
}
