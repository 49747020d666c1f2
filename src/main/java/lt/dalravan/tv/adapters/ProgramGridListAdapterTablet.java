/*
 * Binds each ProgramGridItemTablet to a grid row made of a time column and five program slots.
 * getView inflates the row only when no reusable view is passed, caches the child views in a
 * DrawerItemHolder kept as the view's tag, and reads that holder back on later binds. It then sets
 * the time column from getDavikl and fills each slot's stop, start and title texts. A single click
 * listener is built per bind and shared by all five slot containers; it opens Dlogs.dialogGridInfo
 * with the ObjGridItem stored on the clicked container's tag.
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
import lt.dalravan.tv.gui.Dlogs;
import lt.dalravan.tv.models.ObjGridItem;

public class ProgramGridListAdapterTablet extends ArrayAdapter<ProgramGridItemTablet> {

    /**
     * Supplies the inflater, the color resources and the dialog context; getView casts it to
     * Activity, so any other Context type throws ClassCastException.
     */
    Context context;
    List<ProgramGridItemTablet> listItemList;
    /**
     * The inflated layout must contain every id looked up below, or the later setters are called
     * on null.
     */
    int layoutResID;

    public ProgramGridListAdapterTablet(Context context, int layoutResourceID,
                              List<ProgramGridItemTablet> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.listItemList = listItems;
        layoutResID = layoutResourceID;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {





        // When the list hands back an earlier row, its holder already points at the child views,
        // so findViewById runs once per inflated row rather than once per bind.
        View view = convertView;
        final DrawerItemHolder drawerHolder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            // Passing parent with attachToRoot false resolves the layout params against the list
            // without adding the row; the list attaches the returned view itself.
            view = inflater.inflate(layoutResID, parent, false);

            drawerHolder.mLay2 = (LinearLayout) view.findViewById(R.id.time_view_layout);
            drawerHolder.mVie2 = view.findViewById(R.id.time_view);

            drawerHolder.mLayout = (LinearLayout) view
                    .findViewById(R.id.time_layout);
            drawerHolder.ItemStop = (TextView) view.findViewById(R.id.list_itemStop);
            drawerHolder.ItemStart = (TextView) view.findViewById(R.id.list_time);
            drawerHolder.ItemTime = (TextView) view.findViewById(R.id.time);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.list_itemName);


            // In getView, itemHl1 is paired with the first-slot texts and getObj, itemHl2 with the
            // texts ending in 2 and getObj2, and so on up to itemHl5 with getObj5.
            drawerHolder.itemHl1 = (LinearLayout) view.findViewById(R.id.ViewHolder1);
            drawerHolder.ItemStop2 = (TextView) view.findViewById(R.id.list_itemStop2);
            drawerHolder.ItemStart2 = (TextView) view.findViewById(R.id.list_time2);
            drawerHolder.ItemName2 = (TextView) view.findViewById(R.id.list_itemName2);

            drawerHolder.itemHl2 = (LinearLayout) view.findViewById(R.id.ViewHolder2);
            drawerHolder.ItemStop3 = (TextView) view.findViewById(R.id.list_itemStop3);
            drawerHolder.ItemStart3 = (TextView) view.findViewById(R.id.list_time3);
            drawerHolder.ItemName3 = (TextView) view.findViewById(R.id.list_itemName3);

            drawerHolder.itemHl3 = (LinearLayout) view.findViewById(R.id.ViewHolder3);
            drawerHolder.ItemStop4 = (TextView) view.findViewById(R.id.list_itemStop4);
            drawerHolder.ItemStart4 = (TextView) view.findViewById(R.id.list_time4);
            drawerHolder.ItemName4 = (TextView) view.findViewById(R.id.list_itemName4);

            drawerHolder.itemHl4 = (LinearLayout) view.findViewById(R.id.ViewHolder4);
            drawerHolder.ItemStop5 = (TextView) view.findViewById(R.id.list_itemStop5);
            drawerHolder.ItemStart5 = (TextView) view.findViewById(R.id.list_time5);
            drawerHolder.ItemName5 = (TextView) view.findViewById(R.id.list_itemName5);

            drawerHolder.itemHl5 = (LinearLayout) view.findViewById(R.id.ViewHolder5);

            view.setTag(drawerHolder);

        } else {

            // Recovers the holder stored by setTag on the inflate path; a reused view without that
            // tag would break this cast.
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        ProgramGridItemTablet dItem = this.listItemList.get(position);








        // The value 1 hides the time column, 0 shows it with passive colors and the item's time,
        // and 2 shows it with active colors and the current clock time. Any other value leaves the
        // recycled row's previous time state unchanged.
        if (dItem.getDavikl() == 1) {

            drawerHolder.mLayout.setVisibility(View.GONE);
            drawerHolder.mLay2.setVisibility(View.GONE);
            drawerHolder.mVie2.setVisibility(View.GONE);

            drawerHolder.ItemTime.setText(dItem.getTime());

            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_pasive));
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_pasive_text));

        } else if (dItem.getDavikl() == 0){

            drawerHolder.mLayout.setVisibility(View.VISIBLE);
            drawerHolder.mLay2.setVisibility(View.VISIBLE);
            drawerHolder.mVie2.setVisibility(View.VISIBLE);

            drawerHolder.ItemTime.setText(dItem.getTime());

            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_pasive));
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_pasive_text));

        }else if(dItem.getDavikl() == 2){
            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_active));
            drawerHolder.mLayout.setVisibility(View.VISIBLE);
            drawerHolder.mLay2.setVisibility(View.VISIBLE);
            drawerHolder.mVie2.setVisibility(View.VISIBLE);

            // Shows the wall-clock time at bind time, for example 09:30, instead of getTime; it is
            // not refreshed until the row is bound again.
            drawerHolder.ItemTime.setText(BaseMethods.getDate(System.currentTimeMillis(), "HH:mm"));
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_active_text));

        }


        // One instance serves all five containers, because each click reads its ObjGridItem from
        // the clicked view's tag rather than from dItem.
        View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjGridItem obj = (ObjGridItem) v.getTag();
                Dlogs.dialogGridInfo(context, obj);
            }
        };

        // Texts are set for every slot, filled or empty, so a recycled row never shows an earlier
        // item's times or titles.
        drawerHolder.ItemStop.setText(dItem.getItemStop());
        drawerHolder.ItemStart.setText(dItem.getItemStart());
        drawerHolder.ItemName.setText(dItem.getItemTitle());


        // Here a slot is clickable when it has an ObjGridItem, not when it has a title. A null obj
        // clears the handler so that a recycled container does not keep the previous program's
        // listener.
        if (dItem.getObj() != null) {
            drawerHolder.itemHl1.setTag(dItem.getObj());
            drawerHolder.itemHl1.setOnClickListener(onItemClick);
        }else{
            drawerHolder.itemHl1.setOnClickListener(null);
        }
        drawerHolder.ItemStop2.setText(dItem.getItemStop2());
        drawerHolder.ItemStart2.setText(dItem.getItemStart2());
        drawerHolder.ItemName2.setText(dItem.getItemTitle2());

        // The same rule applies to the second slot, using obj2.
        if (dItem.getObj2() != null) {
            drawerHolder.itemHl2.setTag(dItem.getObj2());
            drawerHolder.itemHl2.setOnClickListener(onItemClick);
        }else{
            drawerHolder.itemHl2.setOnClickListener(null);
        }
        drawerHolder.ItemStop3.setText(dItem.getItemStop3());
        drawerHolder.ItemStart3.setText(dItem.getItemStart3());
        drawerHolder.ItemName3.setText(dItem.getItemTitle3());

        // The same rule applies to the third slot, using obj3.
        if (dItem.getObj3() != null) {
            drawerHolder.itemHl3.setTag(dItem.getObj3());
            drawerHolder.itemHl3.setOnClickListener(onItemClick);
        }else{
            drawerHolder.itemHl3.setOnClickListener(null);
        }
        drawerHolder.ItemStop4.setText(dItem.getItemStop4());
        drawerHolder.ItemStart4.setText(dItem.getItemStart4());
        drawerHolder.ItemName4.setText(dItem.getItemTitle4());

        // The same rule applies to the fourth slot, using obj4.
        if (dItem.getObj4() != null) {
            drawerHolder.itemHl4.setTag(dItem.getObj4());
            drawerHolder.itemHl4.setOnClickListener(onItemClick);
        }else{
            drawerHolder.itemHl4.setOnClickListener(null);
        }
        drawerHolder.ItemStop5.setText(dItem.getItemStop5());
        drawerHolder.ItemStart5.setText(dItem.getItemStart5());
        drawerHolder.ItemName5.setText(dItem.getItemTitle5());
        // The fifth slot follows the same rule with obj5; this is the last container the bind
        // touches before returning.
        if (dItem.getObj5() != null) {
            drawerHolder.itemHl5.setTag(dItem.getObj5());
            drawerHolder.itemHl5.setOnClickListener(onItemClick);
        }else{
            drawerHolder.itemHl5.setOnClickListener(null);
        }



        return view;
    }

    /**
     * Caches one row's child views: the time column (mLayout, mLay2, mVie2), sixteen TextViews for
     * the clock and the five slots' texts, and the five clickable slot containers.
     */
    private static class DrawerItemHolder {
        LinearLayout mLayout;
        LinearLayout mLay2;
        View mVie2;
        TextView ItemName, ItemTime, ItemStop, ItemStart, ItemName2, ItemStop2,
                ItemStart2, ItemName3, ItemStop3, ItemStart3, ItemName4, ItemStop4,
                ItemStart4, ItemName5, ItemStop5, ItemStart5;
        LinearLayout itemHl1, itemHl2, itemHl3, itemHl4, itemHl5;
    }


}
