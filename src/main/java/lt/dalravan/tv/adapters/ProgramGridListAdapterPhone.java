/*
 * Binds each ProgramGridItemPhone to a grid row made of a time column and three program slots.
 * getView inflates the row only when the list passes no reusable view, and it caches the child
 * views in a DrawerItemHolder kept as the view's tag. The item's getDavikl value then sets the
 * time column's visibility and colors. Each slot gets its stop, start and title texts, plus a
 * click handler that opens Dlogs.dialogGridInfo with that slot's ObjGridItem.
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

public class ProgramGridListAdapterPhone extends ArrayAdapter<ProgramGridItemPhone> {

    /**
     * Used for the inflater, for color resources and as the dialog context; it must be an
     * Activity, because getView casts it to one.
     */
    Context context;
    List<ProgramGridItemPhone> listItemList;
    int layoutResID;

    public ProgramGridListAdapterPhone(Context context, int layoutResourceID,
                              List<ProgramGridItemPhone> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.listItemList = listItems;
        layoutResID = layoutResourceID;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {





        // On the reuse path, the holder already points at the child views, so findViewById runs
        // once per inflated row, not once per bind.
        View view = convertView;
        final DrawerItemHolder drawerHolder;

        if (convertView == null) {
            // Any Context that is not an Activity throws ClassCastException here.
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
            drawerHolder.item1 = (LinearLayout) view.findViewById(R.id.itemLayout1);
            drawerHolder.ItemStart = (TextView) view.findViewById(R.id.list_time);
            drawerHolder.ItemTime = (TextView) view.findViewById(R.id.time);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.list_itemName);

            drawerHolder.item2 = (LinearLayout) view.findViewById(R.id.itemLayout2);
            drawerHolder.ItemStop2 = (TextView) view.findViewById(R.id.list_itemStop2);
            drawerHolder.ItemStart2 = (TextView) view.findViewById(R.id.list_time2);
            drawerHolder.ItemName2 = (TextView) view.findViewById(R.id.list_itemName2);

            drawerHolder.item3 = (LinearLayout) view.findViewById(R.id.itemLayout3);
            drawerHolder.ItemStop3 = (TextView) view.findViewById(R.id.list_itemStop3);
            drawerHolder.ItemStart3 = (TextView) view.findViewById(R.id.list_time3);
            drawerHolder.ItemName3 = (TextView) view.findViewById(R.id.list_itemName3);

            view.setTag(drawerHolder);

        } else {

            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        ProgramGridItemPhone dItem = this.listItemList.get(position);




        // The value 1 hides the time column, 0 shows it with passive colors and the item's time,
        // and 2 shows it with active colors and the current clock time. Any other value changes
        // nothing, so a recycled row keeps whatever state its previous item left.
        if (dItem.getDavikl() == 1) {

            drawerHolder.mLayout.setVisibility(View.GONE);
            drawerHolder.mLay2.setVisibility(View.GONE);
            drawerHolder.mVie2.setVisibility(View.GONE);


            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_pasive));
            drawerHolder.ItemTime.setText(dItem.getTime());
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_pasive_text));

        } else if (dItem.getDavikl() == 0){

            drawerHolder.mLayout.setVisibility(View.VISIBLE);
            drawerHolder.mLay2.setVisibility(View.VISIBLE);
            drawerHolder.mVie2.setVisibility(View.VISIBLE);


            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_pasive));
            drawerHolder.ItemTime.setText(dItem.getTime());
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_pasive_text));

        }else if(dItem.getDavikl() == 2){

            drawerHolder.mLayout.setVisibility(View.VISIBLE);
            drawerHolder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.program_grid_time_active));
            drawerHolder.mLay2.setVisibility(View.VISIBLE);
            drawerHolder.mVie2.setVisibility(View.VISIBLE);

            // Formats the wall-clock time at bind time, for example 14:05, instead of using
            // getTime; it stays unchanged until the row is bound again.
            drawerHolder.ItemTime.setText(BaseMethods.getDate(System.currentTimeMillis(), "HH:mm"));
            drawerHolder.ItemTime.setTextColor(context.getResources().getColor(R.color.program_grid_time_active_text));

        }




        // A slot with an empty title gets no click handler. The explicit null is needed because a
        // recycled row would otherwise keep the handler of the program it showed before.
        if(!dItem.getItemTitle().equals("")) {

            // The ObjGridItem rides on the slot view's tag, so the handler reads it from the
            // clicked view when the click happens.
            drawerHolder.item1.setTag(dItem.getObj());
            drawerHolder.item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjGridItem obj = (ObjGridItem) v.getTag();
                    Dlogs.dialogGridInfo(context, obj);
                }
            });
        }else{
            drawerHolder.item1.setOnClickListener(null);
        }
        // Texts are set whether or not the slot is empty, so a recycled row never shows an earlier
        // item's times or title.
        drawerHolder.ItemStop.setText(dItem.getItemStop());
        drawerHolder.ItemStart.setText(dItem.getItemStart());
        drawerHolder.ItemName.setText(dItem.getItemTitle());


        // The second and third slots apply the same rule to their own fields and to obj2 and obj3.
        if(!dItem.getItemTitle2().equals("")) {

            drawerHolder.item2.setTag(dItem.getObj2());
            drawerHolder.item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjGridItem obj = (ObjGridItem) v.getTag();
                    Dlogs.dialogGridInfo(context, obj);
                }
            });
        }else{
            drawerHolder.item2.setOnClickListener(null);
        }
        drawerHolder.ItemStop2.setText(dItem.getItemStop2());
        drawerHolder.ItemStart2.setText(dItem.getItemStart2());
        drawerHolder.ItemName2.setText(dItem.getItemTitle2());


        if(!dItem.getItemTitle3().equals("")) {

            drawerHolder.item3.setTag(dItem.getObj3());
            drawerHolder.item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjGridItem obj = (ObjGridItem) v.getTag();
                    Dlogs.dialogGridInfo(context, obj);
                }
            });
        }else{
            drawerHolder.item3.setOnClickListener(null);
        }
        drawerHolder.ItemStop3.setText(dItem.getItemStop3());
        drawerHolder.ItemStart3.setText(dItem.getItemStart3());
        drawerHolder.ItemName3.setText(dItem.getItemTitle3());






        return view;
    }

    /**
     * Caches one row's child views. mLayout, mLay2 and mVie2 form the time column toggled by
     * getDavikl, and item1 to item3 are the clickable slot containers.
     */
    private static class DrawerItemHolder {
        LinearLayout mLayout;
        LinearLayout mLay2;
        View mVie2;
        TextView ItemName, ItemTime, ItemStop, ItemStart, ItemName2, ItemStop2,
                ItemStart2, ItemName3, ItemStop3, ItemStart3;
        LinearLayout item1, item2, item3;
    }


}
