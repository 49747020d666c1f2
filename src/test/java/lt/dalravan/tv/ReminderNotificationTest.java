/*
 * Stores reminders, then drives the alarm path as the system would. A boot broadcast or a fired
 * alarm leads to ServiceProgramAlarmReceiver, which posts notifications and re-arms the alarm. A
 * single due reminder gets its own text and a tap intent for the reminder list; several due
 * reminders share one generic text. A notified reminder moves to state 3, and a later run of the
 * service does not post it again.
 */
package lt.dalravan.tv;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.gui.ActivityProgramAlarmNotifications;
import lt.dalravan.tv.models.ObjNotification;
import lt.dalravan.tv.notifications.ServiceProgramAlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At boot or at the armed alarm, a reminder starting within 5 minutes is notified and the next alarm armed. */
public class ReminderNotificationTest extends AppTest {

	@Test
	public void bootAlarmNotifiesSoonReminderAndArmsTheNext() {
		DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		long now = System.currentTimeMillis();
		reminders.addNotification(new ObjNotification(0, "soon", 2, "14", "Feature Film", now + 180000, "", "", 0, 0));
		reminders.addNotification(new ObjNotification(0, "later", 1, "12", "Evening News", now + 7200000, "", "", 0, 0));

		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is handled on the main looper, which is idled before the alarm is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = ReminderTest.alarms(ctx);
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The alarm armed at boot is at a fixed 59000, not at a time taken from the reminders.
		assertEquals(59000, alarms.peekNextScheduledAlarm().triggerAtTime);
		fire(alarms);

		Notification shown = notifications().getNotification(0);
		assertEquals("Feature Film " + ctx.getString(R.string.program_begining_soon), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ActivityProgramAlarmNotifications.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// "soon" is now in state 3, while "later", two hours away, stays at 0.
		assertEquals(3, reminders.getNotificationByEpggridId("soon").getState());
		assertEquals(0, reminders.getNotificationByEpggridId("later").getState());
		// The next alarm aims five minutes before later's start: now + 7200000 - 300000 = now +
		// 6900000.
		assertEquals(now + 7200000 - 300000, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void severalDueRemindersShareOneNotificationAndNoneRepeats() {
		DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		long now = System.currentTimeMillis();
		reminders.addNotification(new ObjNotification(0, "a", 1, "11", "Morning News", now + 120000, "", "", 0, 0));
		// "a" starts in two minutes, "b" started two minutes ago, and "missed" started ten minutes
		// ago.
		reminders.addNotification(new ObjNotification(0, "b", 2, "14", "Feature Film", now - 120000, "", "", 0, 0));
		reminders.addNotification(new ObjNotification(0, "missed", 3, "16", "Cartoons", now - 600000, "", "", 0, 0));
		// Adding reminders armed an alarm, as ReminderTest checks, so fire has one to take.
		ShadowAlarmManager alarms = ReminderTest.alarms(ctx);

		fire(alarms);
		assertEquals(1, notifications().size());
		assertEquals(ctx.getString(R.string.there_are_alarms), notifications().getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, reminders.getNotificationByEpggridId("b").getState());
		// "missed", ten minutes past its start, is not notified and stays at state 0.
		assertEquals(0, reminders.getNotificationByEpggridId("missed").getState());
		// No alarm stays armed after this run.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Run again with start id 2 after the notifications are cleared, the service posts
		// nothing, so a reminder already at state 3 is not notified twice.
		Robolectric.buildService(ServiceProgramAlarmReceiver.class).create().startCommand(0, 2);
		assertEquals(0, notifications().size());
	}

	/** Fires the armed alarm as the system would and runs the service its receiver starts. */
	private void fire(ShadowAlarmManager alarms) {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's service request is only recorded, so the test takes that intent and
		// starts the service itself with it.
		Intent service = shadowOf((Application) ctx).getNextStartedService();
		assertEquals(ServiceProgramAlarmReceiver.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ServiceProgramAlarmReceiver.class, service).create().startCommand(0, 1);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
