/*
 * On any broadcast, schedules the program alarm for RTC time 59000 ms, which is already past, so
 * AlarmManager fires it at once.
 */
package lt.dalravan.tv.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmsRestarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Alarms.setProgramAlarm(context, 59000);
	}

}
