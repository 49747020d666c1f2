/*
 * Fills the reminders database directly, opens the reminder list activity and reads the rows it
 * shows. The first test checks the row order, deletion through a row's options, and opening
 * channel info from the channel link. The second mixes reminders that are running, over, missing
 * from the grid, soon and later with an already posted system notification. It checks what opening
 * the list does to each reminder and to that notification.
 */
package lt.dalravan.tv;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityProgramAlarmNotifications;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.models.ObjNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder list; a reminder is deleted, a channel tap opens channel info. */
public class ReminderListTest extends AppTest {

	@Test
	public void listsDeletesAndOpensChannel() {
		signInAndDownload("jonas", "slaptas1");
		final DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		long now = System.currentTimeMillis();
		// Evening News is added first but starts later (two hours against one), so Morning News in
		// row 0 shows the rows follow start time, not insertion order.
		reminders.addNotification(new ObjNotification(0, "e2", 6, "12", "Evening News", now + 7200000, "", "", 0, 0));
		reminders.addNotification(new ObjNotification(0, "e1", 1, "11", "Morning News", now + 3600000, "", "", 0, 0));

		ActivityProgramAlarmNotifications list = open();
		GridView rows = (GridView) list.findViewById(R.id.notfisList);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Morning News", text(rows, 0, R.id.title));
		// Row 1 shows its start time formatted down to minutes.
		assertEquals(BaseMethods.getDate(now + 7200000, "yyyy-MM-dd HH:mm"), text(rows, 1, R.id.alarmTime));

		// The options tap on Morning News removes it. The database is polled until it holds one
		// reminder, rather than read once right after the click.
		rows.getChildAt(0).findViewById(R.id.alarm_options).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return reminders.getAllNotifications().size() == 1; }
		});
		// Only e2 remains, and the adapter's count drops with it.
		assertEquals("e2", reminders.getAllNotifications().get(0).getEpgId());
		assertEquals(1, rows.getAdapter().getCount());

		rows.getChildAt(0).findViewById(R.id.channelLink).performClick();
		// The remaining row belongs to channel 6, so the started info screen gets id 6.
		assertEquals(6, started(list, ActivityChannelInfo.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void startedRemindersShowNowPlayingOrGoAway() {
		signInAndDownload("jonas", "slaptas1");
		long now = System.currentTimeMillis();
		DatabaseGrid grid = new DatabaseGrid(ctx);
		// "running" began 10 minutes ago and ends in 10; "over" ended a minute ago. "gone" has no
		// grid entry at all.
		grid.addGridItem(new ObjGridItem("running", "Talk Show", "", 13, "", now - 600000, now + 600000, 1, "3", 1, 0));
		grid.addGridItem(new ObjGridItem("over", "Cartoons", "", 16, "", now - 1200000, now - 60000, 3, "3", 3, 0));
		DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		// The four earlier reminders carry state 3 and "later" carries 0. Opening the list moves
		// "running" to 4 and deletes "over" and "gone".
		reminders.addNotification(new ObjNotification(0, "running", 1, "13", "Talk Show", now - 600000, "", "", 3, 0));
		reminders.addNotification(new ObjNotification(0, "over", 3, "16", "Cartoons", now - 1200000, "", "", 3, 0));
		reminders.addNotification(new ObjNotification(0, "gone", 4, "18", "Football Live", now - 60000, "", "", 3, 0));
		reminders.addNotification(new ObjNotification(0, "soon", 2, "14", "Feature Film", now + 120000, "", "", 3, 0));
		reminders.addNotification(new ObjNotification(0, "later", 2, "15", "Night Thriller", now + 3600000, "", "", 0, 0));
		NotificationManager shown = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// A posted notification lets the test see that opening the list cancels it.
		shown.notify(0, new Notification());

		GridView rows = (GridView) open().findViewById(R.id.notfisList);
		assertTrue(shadowOf(shown).getAllNotifications().isEmpty());
		// Three rows stay: running, soon and later, in start order.
		assertEquals(3, rows.getAdapter().getCount());
		// Statuses: now playing for the running show, beginning soon for the one two minutes away,
		// empty for the one an hour away.
		assertEquals(ctx.getString(R.string.program_now_palying), text(rows, 0, R.id.status));
		assertEquals(ctx.getString(R.string.program_begining_soon), text(rows, 1, R.id.status));
		assertEquals("", text(rows, 2, R.id.status));
		assertEquals(4, reminders.getNotificationByEpggridId("running").getState());
		assertNull(reminders.getNotificationByEpggridId("over"));
		assertNull(reminders.getNotificationByEpggridId("gone"));
	}

	/** Opens the list as the drawer's Notifications button does. */
	private ActivityProgramAlarmNotifications open() {
		// The list is built with an explicit intent for its own class, the way the drawer's button
		// opens it.
		return Robolectric.buildActivity(ActivityProgramAlarmNotifications.class,
				new Intent(ctx, ActivityProgramAlarmNotifications.class)).setup().get();
	}

	private static String text(GridView rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}
}
