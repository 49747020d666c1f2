/*
 * Tests the genre channel list. On a phone its list is a ListView; with the "large" qualifier it
 * is a GridView. Both are checked for genre 1's two rows, the current programme text and a tap
 * that opens channel info with id 6. Offline, the list still shows all 8 stored channels, shows
 * the internet_failed_get_grid toast and stores no grid. The static helpers openChannelList and
 * tapChannel are shared with ChannelInfoTest and ChannelSearchTest.
 */
package lt.dalravan.tv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.models.ObjChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channels of a genre with their current programme, grids fetched behind; a tap opens channel info. */
public class ChannelListTest extends AppTest {

	@Test
	public void phoneListsGenreAndOpensChannelInfo() {
		listsGenreAndOpensChannelInfo(ListView.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletGridListsGenreAndOpensChannelInfo() {
		listsGenreAndOpensChannelInfo(GridView.class);
	}

	private void listsGenreAndOpensChannelInfo(Class<?> form) {
		ActivityChannelsList list = openChannelList(this, 1);
		AbsListView rows = (AbsListView) list.findViewById(R.id.listView1);
		// Both forms are AbsListView subclasses, so the same checks serve phone and tablet.
		assertTrue(form.isInstance(rows));
		// Genre 1 holds two channels, and row 1 is World Report, channel 6.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("World Report", text(rows, 1, R.id.list_itemName));
		assertEquals(new DatabaseGrid(ctx).getCurrentProgramForChannel(6).getTitle(), text(rows, 1, R.id.list_itemName2));
		assertEquals(6, tapChannel(list, 1).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void offlineListsStoredChannelsAndSaysSo() {
		signInAndDownload("jonas", "slaptas1");
		// With no active network the screen takes its offline path.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final AbsListView rows = (AbsListView) Robolectric.buildActivity(ActivityChannelsList.class,
				new Intent(ctx, ActivityChannelsList.class)).setup().get().findViewById(R.id.listView1);
		waitFor(new Callable<Boolean>() {
			// All 8 stored channels must still appear, only without fetched grids.
			public Boolean call() { return rows.getAdapter().getCount() == 8; }
		});
		assertEquals(ctx.getString(R.string.internet_failed_get_grid), ShadowToast.getTextOfLatestToast());
		assertTrue(new DatabaseGrid(ctx).isGridEmpty());
	}

	static String text(AbsListView rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Signs in, downloads, opens a genre's list as a drawer row does and waits for every channel's grid. */
	static ActivityChannelsList openChannelList(AppTest test, int genre) {
		// Signs in and downloads first, so the stored channels exist when the list opens.
		test.signInAndDownload("jonas", "slaptas1");
		Intent intent = new Intent(test.ctx, ActivityChannelsList.class);
		intent.putExtra("category", genre);
		ActivityChannelsList list = Robolectric.buildActivity(ActivityChannelsList.class, intent).setup().get();
		final DatabaseChannels channels = new DatabaseChannels(test.ctx);
		// Passes once every stored channel's last-grid time is non-zero, i.e. each grid was
		// fetched. With no channels it passes at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ObjChannel c : channels.getAllChannels())
					if (c.getLastGrid() == 0)
						return false;
				return true;
			}
		});
		return list;
	}

	/** Taps a row of the list and returns the channel info screen it starts. */
	static ActivityChannelInfo tapChannel(ActivityChannelsList list, int row) {
		AbsListView rows = (AbsListView) list.findViewById(R.id.listView1);
		// The row index serves as both position and id of the click.
		rows.performItemClick(rows.getChildAt(row), row, row);
		return started(list, ActivityChannelInfo.class);
	}
}
