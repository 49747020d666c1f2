/*
 * Hands each alarm broadcast to ServiceProgramAlarmReceiver, which checks the database, posts
 * notifications and reschedules the alarm.
 */
package lt.dalravan.tv.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastProgramAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, ServiceProgramAlarmReceiver.class);
		context.startService(service);
	}

}
