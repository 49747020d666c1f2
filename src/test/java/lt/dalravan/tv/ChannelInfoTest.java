/*
 * Checks the channel info screen. Opened from row 1 of genre 1's list, its title and "HH:mm -
 * HH:mm" range must match the stored grid's current programme for channel 6. Its upcoming rows
 * must match that channel's grid items one by one. With no stored grid, the title falls back to
 * the channel's own now-title, and an id with no channel shows program_unknown. open builds the
 * screen directly from extras, and upcomingRows waits for the screen's loader.
 */
package lt.dalravan.tv;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Channel info shows the current programme and the upcoming ones from the grid. */
public class ChannelInfoTest extends AppTest {

	@Test
	public void showsCurrentAndUpcomingProgrammes() {
		ActivityChannelInfo info = ChannelListTest.tapChannel(ChannelListTest.openChannelList(this, 1), 1);
		DatabaseGrid grid = new DatabaseGrid(ctx);
		// Channel 6 is the one at row 1, as ChannelListTest checks.
		ObjGridItem now = grid.getCurrentProgramForChannel(6);
		assertEquals(now.getTitle(), text(info, R.id.title_text));
		assertEquals(BaseMethods.getDate(now.getStart(), "HH:mm") + " - " + BaseMethods.getDate(now.getStop(), "HH:mm"), text(info, R.id.start_stop_text));

		// The day argument 3600000 * 20 is 72,000,000, computed in int, which fits without
		// overflow. The result must be non-empty for the row check to mean anything.
		List<ObjGridItem> next = grid.getAllgridItemsByChannelandDay(6, 3600000 * 20);
		assertFalse(next.isEmpty());
		// Waits until exactly next.size() rows exist, then compares each row's title and start
		// time with the list, in order.
		LinearLayout rows = upcomingRows(info, next.size());
		for (int i = 0; i < next.size(); i++) {
			assertEquals(next.get(i).getTitle(), ((TextView) rows.getChildAt(i).findViewById(R.id.list_itemName)).getText().toString());
			assertEquals(BaseMethods.getDate(next.get(i).getStart(), "HH:mm"), ((TextView) rows.getChildAt(i).findViewById(R.id.list_time)).getText().toString());
		}
	}

	@Test
	public void withoutGridFallsBackToChannelThenUnknown() {
		signInAndDownload("jonas", "slaptas1");
		// For jonas, the download alone leaves the grid empty, so the screen has to take its
		// fallback.
		assertTrue(new DatabaseGrid(ctx).isGridEmpty());
		ObjChannel channel = new DatabaseChannels(ctx).getChannelById(1);
		ActivityChannelInfo info = open(ctx, channel.getId(), channel.getTitle());
		assertEquals(channel.getNowTitle(), text(info, R.id.title_text));

		// No stored channel has id 99, so neither a grid nor a channel title is found.
		assertEquals(ctx.getString(R.string.program_unknown), text(open(ctx, 99, "None"), R.id.title_text));
	}

	/** Opens channel info with the extras a channel tap sends that the screen reads first. */
	static ActivityChannelInfo open(Context ctx, int id, String title) {
		Intent intent = new Intent(ctx, ActivityChannelInfo.class);
		intent.putExtra("id", id);
		intent.putExtra("chanTitle", title);
		// setup() runs the screen through create, start and resume, so the views are filled before
		// reading.
		return Robolectric.buildActivity(ActivityChannelInfo.class, intent).setup().get();
	}

	static String text(ActivityChannelInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** The upcoming programme rows, once the screen's loader has placed count of them. */
	static LinearLayout upcomingRows(ActivityChannelInfo info, final int count) {
		final LinearLayout rows = (LinearLayout) info.findViewById(R.id.listView1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows.getChildCount() == count; }
		});
		return rows;
	}
}
