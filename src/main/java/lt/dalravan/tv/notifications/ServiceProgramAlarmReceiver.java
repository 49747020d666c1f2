/*
 * Runs when the program alarm fires. Stored notifications in state 0 that start within five
 * minutes of now are marked state 3, so each is announced once. They are shown as one
 * notification, and the alarm is then rescheduled for the next upcoming one. All of this runs in
 * onStartCommand on the main thread before the service stops itself.
 */
package lt.dalravan.tv.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.models.ObjNotification;

public class ServiceProgramAlarmReceiver extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		Logm.i("Working","service begining it's job ");
		
		DatabaseNotifications dbno = new DatabaseNotifications(
				ServiceProgramAlarmReceiver.this);
		List<ObjNotification> list = dbno
				.getAllNotifications("key_start", "ASC");
		List<ObjNotification> listas = new ArrayList<ObjNotification>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ObjNotification obj = list.get(i);
				if(obj.getState() == 0){
					// Both bounds are strict: at 20:00, a start of 20:04 or 19:56 qualifies, but
					// 20:05 does not.
					if (obj.getStart() < (System.currentTimeMillis() + (60 * 1000 * 5))
							&& obj.getStart() > (System.currentTimeMillis() - (60 * 1000 * 5))) {
						listas.add(obj);
						obj.setState(3);
						dbno.updateNotification(obj);
					}
				}
			}
			// A single match names its show, while several matches share one generic text. Id 0
			// replaces any earlier alarm notification.
			if(listas.size() >= 1){
			if(listas.size() == 1){
				Notifications.showNotification(
						ServiceProgramAlarmReceiver.this, listas.get(0)
								.getShowTitle()
								+ " "
								+ getString(R.string.program_begining_soon),
						listas.get(0)
						.getShowTitle()
						+ " "
						+ getString(R.string.program_begining_soon), 0);
			}else{
				Notifications.showNotification(
						ServiceProgramAlarmReceiver.this, getString(R.string.there_are_alarms), getString(R.string.there_are_alarms), 0);
			}
			}
			// Rescheduling happens only when the table has rows; an empty table leaves the alarm
			// unset.
			Alarms.restartNotifications(ServiceProgramAlarmReceiver.this);
		}
		stopSelf();  
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
