/*
 * Pairs a channel with one of its notifications for ProgramAlarmNotificationAdapter. The adapter
 * reads the channel for the logo and info screen, and the notification for title, start time and
 * state.
 */
package lt.dalravan.tv.adapters;

import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjNotification;

public class ProgramAlarmNotificationItem {

    private ObjChannel channel;
    private ObjNotification notification;

    /**
     * Stores both references without checks; the adapter dereferences both while binding, so a
     * null fails there.
     */
    public ProgramAlarmNotificationItem(ObjChannel ch,ObjNotification nt){
        channel=ch;
        notification=nt;
    }

    public ObjChannel getChannel() {
        return channel;
    }

    public void setChannel(ObjChannel channel) {
        this.channel = channel;
    }

    public ObjNotification getNotification() {
        return notification;
    }

    public void setNotification(ObjNotification notification) {
        this.notification = notification;
    }
}
