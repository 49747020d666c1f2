/*
 * Renders scheduled programme alarms, each pairing a channel with a notification, as list rows.
 * Each row shows the channel logo, the show title, the start time and a status label. The logo is
 * loaded by Universal Image Loader from an https-converted URL. Tapping the alarm options area
 * reports the row position to the NotificationCallBack supplied by the owner, which decides what
 * deleting means. Tapping the channel area opens ActivityChannelInfo with the channel's details as
 * intent extras. Row views are reused through a holder kept in each view's tag.
 */
package lt.dalravan.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.models.ObjChannel;

public class ProgramAlarmNotificationAdapter extends ArrayAdapter<ProgramAlarmNotificationItem> {
    Context context;
    int layoutResID;
    List<ProgramAlarmNotificationItem> listItemList;
    ProgramAlarmNotificationAdapter adapter = this;
    /**
     * Receives delete requests from row clicks. It must be non-null, or the first tap on an alarm
     * options area throws NullPointerException.
     */
    NotificationCallBack call;

    private static class DrawerItemHolder {
        RelativeLayout channelLink;
        ImageView channelLogo;
        LinearLayout alarmSettings;
        TextView title;
        TextView alarmTime;
        TextView status;
    }

    public ProgramAlarmNotificationAdapter(Context context, int layoutResourceID, List<ProgramAlarmNotificationItem> listItems, NotificationCallBack call) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.listItemList = listItems;
        this.layoutResID = layoutResourceID;
        this.call = call;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItemHolder drawerHolder;

        if (view == null) {
            // Requires the constructor's context to be an Activity; the same context later starts
            // ActivityChannelInfo.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(this.layoutResID, parent, false);
            drawerHolder.channelLogo = (ImageView) view.findViewById(R.id.ChannelLogo);
            drawerHolder.alarmSettings = (LinearLayout) view.findViewById(R.id.alarm_options);
            drawerHolder.title = (TextView) view.findViewById(R.id.title);
            drawerHolder.alarmTime = (TextView) view.findViewById(R.id.alarmTime);
            drawerHolder.status = (TextView) view.findViewById(R.id.status);
            drawerHolder.channelLink = (RelativeLayout) view.findViewById(R.id.channelLink);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        // getItem reads ArrayAdapter's own backing list, which is the list given to super in the
        // constructor.
        ProgramAlarmNotificationItem dItem = this.getItem(position);

        // The URL is converted to https before loading, and the same converted string is logged on
        // the next line.
        ImageLoader.getInstance().displayImage(Utils.changeHttpToHttps(dItem.getChannel().getLogoUrl()), drawerHolder.channelLogo);
        Logm.i("Loading image", Utils.changeHttpToHttps(dItem.getChannel().getLogoUrl()));
        // The position is stored as a tag and read back on click rather than captured, so a
        // recycled row reports the position it is bound to now. The listener is rebuilt on every
        // bind anyway.
        drawerHolder.alarmSettings.setTag(position);
        drawerHolder.alarmSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag comes back as an Integer and is unboxed by the cast; the callback gets
                // this position and the tapped view.
                call.onDeleteNotificationItem((int) v.getTag(), v);
            }
        });
        // Storing the whole item lets the click handler read the channel of whatever item the row
        // currently shows.
        drawerHolder.channelLink.setTag(dItem);
        drawerHolder.channelLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ObjChannel ch = ((ProgramAlarmNotificationItem) v.getTag()).getChannel();
                Intent i = new Intent(context, ActivityChannelInfo.class);
                // Extras are looked up by these string keys on the receiving side, so a renamed
                // key arrives there as a missing extra.
                i.putExtra("id", ch.getId());
                i.putExtra("logo", ch.getLogoUrl());
                i.putExtra("chanTitle", ch.getTitle());
                i.putExtra("watchLink", ch.getWatchLink());
                i.putExtra("start", ch.getNowStart());
                i.putExtra("stop", ch.getNowStop());
                i.putExtra("title", ch.getNowTitle());
                i.putExtra("showId", ch.getShow_id());
                i.putExtra("archieved", ch.getArchived());
                i.putExtra("OttserverVersion", ch.getOttServerVersion());
                // Because the context is an Activity, the intent needs no FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(i);


            }
        });


        drawerHolder.title.setText(dItem.getNotification().getShowTitle());


        // Formats the notification start with the pattern yyyy-MM-dd HH:mm, for example 2000-01-31
        // 21:05.
        drawerHolder.alarmTime.setText(BaseMethods.getDate(dItem.getNotification().getStart(), "yyyy-MM-dd HH:mm"));


        // State 4 shows the now-playing text in additional_color_1. States 2 and 3 show the
        // beginning-soon text in additional_color_2. Any other state clears the text but leaves
        // the colour from the row's last bind.
        if (dItem.getNotification().getState() == 4) {
            drawerHolder.status.setText(context.getString(R.string.program_now_palying));
            drawerHolder.status.setTextColor(context.getResources().getColor(R.color.additional_color_1));
        } else if (dItem.getNotification().getState() == 2 || dItem.getNotification().getState() == 3) {
            drawerHolder.status.setText(context.getString(R.string.program_begining_soon));
            drawerHolder.status.setTextColor(context.getResources().getColor(R.color.additional_color_2));
        } else {
            drawerHolder.status.setText("");

        }




        return view;
    }

    /**
     * Implemented by the owner of the list, which handles removal after a tap on a row's alarm
     * options area.
     */
    public interface NotificationCallBack {

        void onDeleteNotificationItem(int pos,View v);
    }
}
