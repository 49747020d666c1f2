/*
 * Binds a list of ChannelPlayerChannelsList entries into list rows, reusing row views through a
 * holder kept in each view's tag. Each row shows the name passed through BaseMethods.getTitle, and
 * text in the tvURL and tvID views. A triangle marker and the name's text colour both follow the
 * entry's colour value. getView is the only entry point and runs once per visible row, whether the
 * row view is new or recycled.
 */
package lt.dalravan.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;

public class PlayerAllChannelsAdapter extends ArrayAdapter<ChannelPlayerChannelsList> {
    Context context;
    int layoutResID;
    List<ChannelPlayerChannelsList> listItemList;

    /**
     * ItemName and textView are both looked up with R.id.tvText, so they point at the same
     * TextView: one gets the text and the other gets the colour.
     */
    private static class DrawerItemHolder {
        TextView ItemName;
        TextView url;
        TextView id;
        TextView textView;
        ImageView triangle;
    }

    public PlayerAllChannelsAdapter(Context context, int layoutResourceID, List<ChannelPlayerChannelsList> listItems) {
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
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException the first time a row is inflated.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(this.layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.tvText);
            drawerHolder.url = (TextView) view.findViewById(R.id.tvURL);
            drawerHolder.id = (TextView) view.findViewById(R.id.tvID);
            drawerHolder.triangle = (ImageView) view.findViewById(R.id.triangle);
            drawerHolder.textView = (TextView) view.findViewById(R.id.tvText);

            // Storing the holder lets later calls with this recycled view skip the findViewById
            // lookups in the else branch.
            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        // Reads from the list passed to the constructor, so position must be within its current
        // size.
        ChannelPlayerChannelsList dItem = this.listItemList.get(position);

        drawerHolder.ItemName.setText(BaseMethods.getTitle(dItem.getItemName()));
        // Only this one colour value shows the triangle marker; a recycled row hides it again.
        if (dItem.getColor() == 0xFF1BA864) {
            drawerHolder.triangle.setVisibility(View.VISIBLE);
            drawerHolder.textView.setTextColor(dItem.getColor());
        }else{
            drawerHolder.triangle.setVisibility(View.INVISIBLE);
            // The colour is set in both branches so a recycled row never keeps the colour of the
            // entry it showed before.
            drawerHolder.textView.setTextColor(dItem.getColor());
        }
        drawerHolder.url.setText(dItem.getImgURL());
        drawerHolder.id.setText(dItem.getColnr());

        return view;
    }
}
