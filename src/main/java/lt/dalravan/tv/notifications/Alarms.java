/*
 * Schedules one wake-up alarm that broadcasts to BroadcastProgramAlarmReceiver through a fixed
 * PendingIntent with request code 10, so each new schedule replaces the last one.
 * restartNotifications aims that alarm five minutes before the first upcoming stored notification.
 */
package lt.dalravan.tv.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.models.ObjNotification;

public class Alarms {
	
	/**
	 * millis is an absolute RTC time. An alarm set with an equal PendingIntent replaces the one
	 * already pending.
	 */
	public static void  setProgramAlarm(Context context, long millis){
		Intent myIntent = new Intent(context,
				BroadcastProgramAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				10, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// From KitKat on, set() may be deferred, so setExact is used to keep the time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis,
					pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, millis,
					pendingIntent);
		}
	}
	
	public static void restartNotifications(Context ctx){
		DatabaseNotifications dbno = new DatabaseNotifications(ctx);
		List<ObjNotification> listas = dbno.getNearestUpcomingAlarms(System.currentTimeMillis());
		if(listas.size() > 0){
			// Example: a start 20 minutes ahead gives 15 minutes ahead, which is kept. A start 9
			// minutes ahead gives 4, which is under the floor, so the alarm fires one minute from
			// now.
			long value = listas.get(0).getStart() - (60000*5);
			if(value < System.currentTimeMillis() + (60000*5)){
				value = System.currentTimeMillis() + 60000;// too close or already past: fire in one minute
			}
			Logm.i("Alarm go off at", BaseMethods.getDate(value, "yyyy-MM-dd HH:mm:ss"));
			setProgramAlarm(ctx , value);
		}else{
			// No alarm is set here, and any alarm already pending is left as it is.
			Logm.i("Alarm will not go off");
		}
	}
	
	/**
	 * Must build the same intent and request code 10 as setProgramAlarm, or cancel will not
	 * match the pending alarm.
	 */
	public static void cancelProgramAlarm(Context c) {
		Intent myIntent = new Intent(c,
				BroadcastProgramAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c,
				10, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
}
