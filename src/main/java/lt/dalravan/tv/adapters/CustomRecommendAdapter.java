/*
 * Binds RecommendItem entries to rows with a view holder. Each row shows the title, a trimmed
 * description that is hidden when empty, an optional recommendation image and a channel image.
 * Both images are loaded by ImageLoader after Utils.changeHttpToHttps. The context must be an
 * Activity for the inflater cast to succeed.
 */
package lt.dalravan.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.Utils;

public class CustomRecommendAdapter extends ArrayAdapter<RecommendItem> {
  Context context;
  List<RecommendItem> listItemList;
  int layoutResID;
  LinearLayout backgr;
  String descrip;



public CustomRecommendAdapter(Context context, int layoutResourceID,
      List<RecommendItem> listItems) {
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
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      drawerHolder = new DrawerItemHolder();

      view = inflater.inflate(layoutResID, parent, false);
      
      backgr = (LinearLayout)view.findViewById(R.id.list_background);
      
      drawerHolder.ItemTitle = (TextView) view.findViewById(R.id.recommend_title);
      drawerHolder.ItemDescription = (TextView) view.findViewById(R.id.recommend_description);
      drawerHolder.ItemIcon= (ImageView)view.findViewById(R.id.channel_icon);
      drawerHolder.ItemRecommendIcon=(ImageView)view.findViewById(R.id.recommend_icon);

      view.setTag(drawerHolder);
      
    } else {
      drawerHolder = (DrawerItemHolder) view.getTag();

    }

    RecommendItem dItem = this.listItemList.get(position);
    
    drawerHolder.ItemTitle.setText(dItem.getItemTitle());
    // Only descriptions longer than 7 characters are shown. Example: "<p>Hello</p>" has 12
    // characters, and substring(3, 8) gives "Hello". Descriptions of 1 to 7 characters become ""
    // and are hidden.
    if (!dItem.getItemDescription().equals("")){
    	if (dItem.getItemDescription().length()>7){
    		// cut off the first 3 and last 4 characters of wrapping markup
    		descrip=dItem.getItemDescription().substring(3, dItem.getItemDescription().length() - 4);
    		}
    	else{
    		descrip="";
    		}}
    else
    		{descrip="";
    		}
    
    // Views are recycled, so visibility is set both ways.
    drawerHolder.ItemDescription.setVisibility(descrip.equals("") ? View.GONE : View.VISIBLE);
    drawerHolder.ItemDescription.setText(descrip);
    
    // An empty URL makes the icon INVISIBLE rather than GONE, so it still keeps its space in the
    // layout. Visibility is set in both branches because views are recycled.
    if (!dItem.getItemUrl().equalsIgnoreCase("")) {
        drawerHolder.ItemRecommendIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(Utils.changeHttpToHttps( dItem.getItemUrl() ),drawerHolder.ItemRecommendIcon);
        Logm.i("Loading image", Utils.changeHttpToHttps( dItem.getItemUrl() ));
    }else {
        drawerHolder.ItemRecommendIcon.setVisibility(View.INVISIBLE);
    }
    // The channel image is loaded for every row, with no check for an empty URL.
    ImageLoader.getInstance().displayImage(Utils.changeHttpToHttps( dItem.getItemTvUrl() ),drawerHolder.ItemIcon);
    Logm.i("Loading image", Utils.changeHttpToHttps( dItem.getItemTvUrl() ));


    // The title view carries the item as its tag, so the item can be recovered from the row.
    drawerHolder.ItemTitle.setTag(dItem);

    return view;
  }

 private static class DrawerItemHolder {
      TextView ItemTitle,  ItemDescription;
      ImageView ItemIcon;
      ImageView  ItemRecommendIcon;

  }
}
