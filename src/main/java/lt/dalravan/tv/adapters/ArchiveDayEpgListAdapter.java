/*
 * Fills list rows from ObjArchiveEpg programme entries using the view-holder pattern. A new row is
 * inflated only when no recycled view is given; otherwise the holder stored in the view's tag is
 * reused. Each row shows start and stop times as HH:mm through BaseMethods.getDate, the watch URL,
 * the EPG id, the title and the duration in minutes. The context must be an Activity, because the
 * inflater is taken from it.
 */
package lt.dalravan.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.models.ObjArchiveEpg;

public class ArchiveDayEpgListAdapter extends ArrayAdapter<ObjArchiveEpg> {
    Context context;
    List<ObjArchiveEpg> listItemList;
    int layoutResID;
    LinearLayout backgr;

	public ArchiveDayEpgListAdapter(Context context, int layoutResourceID,
			List<ObjArchiveEpg> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		listItemList = listItems;
		layoutResID = layoutResourceID;
	}

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        DrawerItemHolder drawerHolder;

        if (view == null) {
            // The cast throws ClassCastException if the adapter was built with a non-Activity
            // Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            
            backgr = (LinearLayout)view.findViewById(R.id.list_background);
            
            drawerHolder.ItemUrl = (TextView) view.findViewById(R.id.list_itemUrl);
            drawerHolder.ItemStop = (TextView) view.findViewById(R.id.list_itemStop);
            drawerHolder.ItemStart = (TextView) view.findViewById(R.id.list_time);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.list_itemName);     
            drawerHolder.ItemEpg = (TextView) view.findViewById(R.id.list_itemEpgId);  
            drawerHolder.ItemStopAll = (TextView) view.findViewById(R.id.list_time_stop_gone); 
            
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups on
            // later calls.
            view.setTag(drawerHolder);
            
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        ObjArchiveEpg dItem = this.listItemList.get(position);
        
        drawerHolder.ItemStop.setText(BaseMethods.getDate(dItem.getStop(), "HH:mm"));
        drawerHolder.ItemUrl.setText(dItem.getWatchUrl());
        drawerHolder.ItemStart.setText(BaseMethods.getDate(dItem.getStart(), "HH:mm"));
        drawerHolder.ItemName.setText(dItem.getTitle());
        // The title view carries the whole item as its tag, so code that holds the row view can
        // get the ObjArchiveEpg back.
        drawerHolder.ItemName.setTag(dItem);
        drawerHolder.ItemEpg.setText(dItem.getEpgId());
        
        //ToGet Durration
        long durrationL = dItem.getStop() - dItem.getStart();
        // Stop minus start is read as milliseconds and divided by 60,000 using integer division.
        // For example, 5,400,000 gives "90min.", and 89,999 truncates to "1min.".
        int durration = (int) (durrationL / (60 * 1000));
        drawerHolder.ItemStopAll.setText(String.valueOf(durration)+"min.");

        return view;
    }

   private static class DrawerItemHolder {
        TextView ItemName, ItemStop, ItemStart, ItemUrl, ItemStartAll, ItemStopAll, ItemEpg;
    }
}
