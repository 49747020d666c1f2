/*
 * Sets and clears reminders through the bell on each upcoming row of channel info and through the
 * EPG details dialog. The results are read from the reminders database and the alarm manager. Each
 * bell toggles: the first tap stores a reminder in state 0 and aims the alarm five minutes before
 * the start, the second tap removes it. A programme already running gets no bell in its dialog. A
 * reminder starting within minutes makes the single armed alarm fire one to two minutes from now.
 */
package lt.dalravan.tv;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.Dlogs;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.models.ObjNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bell of an upcoming programme stores a reminder and arms the alarm; a second tap clears it. */
public class ReminderTest extends AppTest {

	@Test
	public void bellsSetAndClearReminders() {
		// The info screen opened here shows channel 6's upcoming rows, one for each grid item read
		// below.
		ActivityChannelInfo info = ChannelListTest.tapChannel(ChannelListTest.openChannelList(this, 1), 1);
		List<ObjGridItem> next = new DatabaseGrid(ctx).getAllgridItemsByChannelandDay(6, 3600000 * 20);
		LinearLayout rows = ChannelInfoTest.upcomingRows(info, next.size());
		DatabaseNotifications reminders = new DatabaseNotifications(ctx);

		// the last row starts hours from now: the alarm aims five minutes before it
		ObjGridItem later = next.get(next.size() - 1);
		View bell = rows.getChildAt(next.size() - 1).findViewById(R.id.setAlarm);
		bell.performClick();
		ObjNotification stored = reminders.getNotificationByEpggridId(later.getEpgId());
		assertEquals(6, stored.getChannelId());
		assertEquals(later.getStart(), stored.getStart());
		assertEquals(0, stored.getState());
		// 300000 ms is five minutes, so the alarm is set for the programme's start minus five
		// minutes.
		assertEquals(later.getStart() - 300000, alarms(ctx).getNextScheduledAlarm().triggerAtTime);
		bell.performClick();
		assertNull(reminders.getNotificationByEpggridId(later.getEpgId()));

		// the EPG grid's details dialog
		Dlogs.dialogGridInfo(info, next.get(0));
		View dialogBell = ShadowDialog.getLatestDialog().findViewById(R.id.notificationButton);
		dialogBell.performClick();
		assertEquals(next.get(0).getTitle(), reminders.getNotificationByEpggridId(next.get(0).getEpgId()).getShowTitle());
		dialogBell.performClick();
		assertNull(reminders.getNotificationByEpggridId(next.get(0).getEpgId()));
	}

	@Test
	public void startedProgrammeHasNoBellAndTheEarliestSoonReminderFiresInAMinute() {
		ActivityChannelInfo info = ChannelInfoTest.open(ctx, 1, "City News");
		long now = System.currentTimeMillis();
		Dlogs.dialogGridInfo(info, new ObjGridItem("g1", "Running", "Running", 11, "", now - 600000, now + 600000, 1, "3", 1, 0));
		// The programme started ten minutes ago, so its dialog hides the bell.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.notificationButton).getVisibility());

		DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		reminders.addNotification(new ObjNotification(0, "g3", 1, "11", "In three hours", now + 3 * 3600000, "", "", 0, 0));
		// "Soon" starts in 7 minutes (420000 ms), so its five-minute mark is two minutes away.
		// With the three-hour reminder also stored, only one alarm is scheduled, and it falls
		// between one and two minutes from now.
		reminders.addNotification(new ObjNotification(0, "g2", 1, "11", "Soon", now + 420000, "", "", 0, 0));
		assertEquals(1, alarms(ctx).getScheduledAlarms().size());
		long at = alarms(ctx).getNextScheduledAlarm().triggerAtTime;
		assertTrue("alarm at " + (at - now), at >= now + 60000 && at < now + 120000);
	}

	/**
	 * Shared with ReminderNotificationTest, which reads and fires alarms through the same shadow.
	 */
	static ShadowAlarmManager alarms(Context ctx) {
		return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
	}
}
