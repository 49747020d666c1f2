/*
 * Binds EpgItem entries into rows that show the start text and the title. The title view also
 * carries the entry's ObjGridItem as its tag, so code holding that view can recover the grid
 * object. Row views are reused through a holder kept in each view's tag.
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

import lt.dalravan.tv.R;

public class ProgramGridChannelsAdapter extends ArrayAdapter<EpgItem> {
    Context context;
    int layoutResID;
    List<EpgItem> listItemList;
    /**
     * One field shared by the whole adapter: each new inflation overwrites it, so it holds only
     * the most recently inflated row's background, not one per row.
     */
    LinearLayout backgr;
    private static class DrawerItemHolder {
        TextView ItemName;
        TextView ItemStart;
        TextView ItemDescription;
    }

    public ProgramGridChannelsAdapter(Context context, int layoutResourceID, List<EpgItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.listItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItemHolder drawerHolder;

        if (view == null) {
            // The constructor's context must be an Activity or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(this.layoutResID, parent, false);
            backgr = (LinearLayout) view.findViewById(R.id.list_background);
            drawerHolder.ItemStart = (TextView) view.findViewById(R.id.list_time);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.list_itemName);


            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        // Reads the list passed to the constructor, so position must be within its current size.
        EpgItem dItem = this.listItemList.get(position);

        drawerHolder.ItemStart.setText(dItem.getItemStart());
        drawerHolder.ItemName.setText(dItem.getItemTitle());
        // The tag is reset on every bind, so a recycled row never carries the previous entry's
        // grid object.
        drawerHolder.ItemName.setTag(dItem.getObj());


        return view;
    }

}
