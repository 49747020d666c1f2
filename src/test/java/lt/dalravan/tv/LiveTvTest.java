/*
 * Drives the live channel player the way a user would. PlayerTest's playChannel opens channel info
 * and taps Play. After each switch, the test checks the link the video view opened last and the
 * title shown. The channel grid opens from its menu button, Back hides it without finishing the
 * player, and a cell tap plays that channel. The wake lock is checked across a trip to the
 * background and a close. A second test builds the grid adapter directly to check how it reuses
 * cells.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.adapters.ChannelPlayerChannelsList;
import lt.dalravan.tv.adapters.PlayerAllChannelsAdapter;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Live TV from channel info's Play; the channel grid, next and previous switch channel. */
public class LiveTvTest extends PlayerTest {

	@Test
	public void playsTheChannelAndSwitches() {
		// The expected links and titles below are read back from the channel database this sign-in
		// fills, so they follow whatever data the download stored.
		signInAndDownload("guest", "guest123");
		DatabaseChannels channels = new DatabaseChannels(ctx);
		ActivityChannelPalyer player = playChannel(1);
		TextView title = (TextView) player.findViewById(R.id.channel_title);
		// The player starts on the channel it was opened for, so the video view opened channel 1's
		// stored watch link.
		assertEquals(channels.getChannelById(1).getWatchLink(), stream(player));
		assertEquals("City News", title.getText().toString());
		assertEquals(channels.getChannelById(1).getNowTitle(), ((TextView) player.findViewById(R.id.epg_title)).getText().toString());

		// Next moves from channel 1 to channel 2. playing waits until the video view reports
		// playback before the link is read, so the check cannot see the previous stream.
		player.findViewById(R.id.button_next).performClick();
		playing(player);
		assertEquals(channels.getChannelById(2).getWatchLink(), stream(player));
		assertEquals("Cinema One", title.getText().toString());

		// Two Backs from channel 2: the first returns to 1, the second wraps around to 8, the last
		// channel.
		player.findViewById(R.id.button_back).performClick();
		player.findViewById(R.id.button_back).performClick();
		playing(player);
		assertEquals("previous of the first is the last", channels.getChannelById(8).getWatchLink(), stream(player));

		View grid = player.findViewById(R.id.channels_list);
		player.findViewById(R.id.channels_menu).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		// While the grid is showing, Back only hides it; the player stays open.
		player.onBackPressed();
		assertEquals("Back closes the grid first", View.GONE, grid.getVisibility());
		assertFalse(player.isFinishing());
		player.findViewById(R.id.channels_menu).performClick();
		((ViewGroup) player.findViewById(R.id.grid)).getChildAt(4).performClick();
		playing(player);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(channels.getChannelById(5).getWatchLink(), stream(player));
		assertEquals("Film Classic", title.getText().toString());

		// back from the background it keeps the one wake lock it took, released when it closes
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// awayAndBack runs pause and stop, lets one second pass, then runs restart, start and
		// resume. If resuming took a second lock, the check on the latest lock below would find it
		// still held.
		awayAndBack(player, Duration.ofSeconds(1));
		close(player);
		assertFalse(lock.isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** A grid cell reused for another channel shows the marker only for the current one. */
	@Test
	public void reusedGridCellMarksOnlyTheCurrentChannel() {
		// A bare Activity is enough as the adapter's context to inflate grid cells.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<ChannelPlayerChannelsList> cells = new ArrayList<ChannelPlayerChannelsList>();
		// The two cells differ in name, id and colour value. The marker is expected to show on the
		// first and not on the second.
		cells.add(new ChannelPlayerChannelsList("City News", "", "1", 0xFF1BA864));
		cells.add(new ChannelPlayerChannelsList("Cinema One", "", "2", 0xFFFFFFFF));
		PlayerAllChannelsAdapter adapter = new PlayerAllChannelsAdapter(screen, R.layout.gridview, cells);
		ViewGroup parent = new FrameLayout(screen);
		View cell = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.triangle).getVisibility());
		// getView hands back the view it was given. So the INVISIBLE check proves the marker was
		// reset when the cell was reused, not left VISIBLE from channel 1.
		assertSame(cell, adapter.getView(1, cell, parent));
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.triangle).getVisibility());
	}
}
