/*
 * Minimal ArrayAdapter that puts each DashedItem's single string into the R.id.txt view of an
 * inflated row. It reuses recycled rows through a holder stored in the view tag, so the lookup
 * runs once per inflated row.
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

public class DashedAdapter extends ArrayAdapter<DashedItem> {
  Context context;
  List<DashedItem> listItemList;
  int layoutResID;
  LinearLayout backgr;



public DashedAdapter(Context context, int layoutResourceID,
                                     List<DashedItem> listItems) {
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
      // The context must be an Activity; any other Context makes this cast throw
      // ClassCastException.
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      drawerHolder = new DrawerItemHolder();

      view = inflater.inflate(layoutResID, parent, false);
      
      drawerHolder.ItemStart = (TextView) view.findViewById(R.id.txt);
      
      view.setTag(drawerHolder);
      
    } else {
      drawerHolder = (DrawerItemHolder) view.getTag();

    }

    DashedItem dItem = this.listItemList.get(position);
    // Only the item's ItemStart string is shown; nothing else from the item reaches the row.
    drawerHolder.ItemStart.setText(dItem.getItemStart());


    return view;
  }

 private static class DrawerItemHolder {
     TextView ItemStart;

  }
}
