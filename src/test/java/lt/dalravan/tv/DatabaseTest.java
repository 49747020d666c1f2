/*
 * Tests the local stores directly. Grid entries are replaced by id, and the current programme is
 * read from the grid. A batch with a bad element must store nothing and leave no transaction open
 * in the grid, channel and archive stores. Reminders come back only if still pending, soonest
 * first. programme builds a server-style JSON entry, and reminder builds a notification with a
 * chosen start and state.
 */
package lt.dalravan.tv;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.models.ObjNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The stored programme grid and reminders, as the channel list, EPG grid and alarms read them. */
public class DatabaseTest extends AppTest {

	/**
	 * One hour in ms, as a long so sums with currentTimeMillis stay long.
	 */
	private static final long HOUR = 3600000L;

	@Test
	public void gridIsUpsertedByIdAndGivesTheCurrentProgramme() throws Exception {
		long now = System.currentTimeMillis();
		DatabaseGrid grid = new DatabaseGrid(ctx);
		grid.addGridItemsFormJson(new JSONArray().put(programme("1-a", "Old title", now - HOUR, now + HOUR)), 0);
		// the next fetch of the same days brings the same programme again, and the next one
		grid.addGridItemsFormJson(new JSONArray().put(programme("1-a", "News", now - HOUR, now + HOUR))
				.put(programme("1-b", "Film", now + HOUR, now + 2 * HOUR)), 0);
		// Two rows, not three: the second "1-a" replaced the first.
		assertEquals(2, grid.getAllgridItemsByChannel(1).size());
		// Shows the replacement also took the new title.
		assertEquals("News", grid.getCurrentProgramForChannel(1).getTitle());
	}

	/** A malformed entry stores none of the batch and leaves no transaction open for later writes. */
	@Test
	public void malformedEntryEndsTheTransaction() throws Exception {
		long now = System.currentTimeMillis();
		// The second element is a string, not an object, so the batch fails after its first valid
		// entry.
		JSONArray bad = new JSONArray().put(programme("1-a", "News", now - HOUR, now + HOUR)).put("not an entry");
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		try {
			// The failure is caught here; the test checks only the state it leaves behind.
			new DatabaseGrid(ctx).addGridItemsFormJson(bad, 0);
		} catch (JSONException e) {
		}
		// A transaction left open would drag the following writes into it.
		assertFalse(db.inTransaction());
		// The valid first entry must be rolled back too.
		assertEquals(0, new DatabaseGrid(ctx).getAllgridItemsByChannel(1).size());
		try {
			// The same bad batch goes to the channel and archive stores, catching any exception,
			// and each must close its transaction.
			new DatabaseChannels(ctx).addChannels(bad, 0);
		} catch (Exception e) {
		}
		assertFalse(db.inTransaction());
		try {
			new DatabaseChannelArchive(ctx).addAllShowsFromJson(bad, 1, 0);
		} catch (Exception e) {
		}
		assertFalse(db.inTransaction());
	}

	@Test
	public void nextRemindersArePendingOnesSoonestFirst() {
		long now = System.currentTimeMillis();
		DatabaseNotifications reminders = new DatabaseNotifications(ctx);
		reminders.addNotification(reminder("past", now - 60000, 0));
		reminders.addNotification(reminder("later", now + 2 * HOUR, 0));
		reminders.addNotification(reminder("notified", now + HOUR / 2, 3));
		reminders.addNotification(reminder("sooner", now + HOUR, 0));
		// Of the four, "past" started a minute ago and "notified" has state 3, so only "sooner"
		// (+1 h) and "later" (+2 h) remain, in that order.
		List<ObjNotification> next = reminders.getNearestUpcomingAlarms(now);
		assertEquals(2, next.size());
		assertEquals("sooner", next.get(0).getEpgId());
		assertEquals("later", next.get(1).getEpgId());
	}

	/** A grid entry as the server sends it. */
	private static JSONObject programme(String id, String title, long start, long stop) throws Exception {
		// The server's "yyyy-MM-dd HH:mm:ss" text, in the default time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return new JSONObject().put("id", id).put("title", title).put("channel_id", 1)
				.put("start", f.format(new Date(start))).put("stop", f.format(new Date(stop)));
	}

	private static ObjNotification reminder(String epgId, long start, int state) {
		// epgId fills several string fields so a result can be identified by getEpgId. The state
		// is the ninth argument.
		return new ObjNotification(0, epgId, 1, "11", epgId, start, epgId, "", state, 0);
	}
}
