/*
 * Exercises a channel's archive screen. Opening it downloads programmes into
 * DatabaseChannelArchive day by day and ends by stamping the channel's last-update time. The tests
 * poll that stamp to know the walk is over. The pager must show one page per stored day, with the
 * day's start as the page id. A row must start ActivityArchivePlayer with that programme's extras.
 * The second test controls connectivity and the stamp, and the third uses channel 7, whose archive
 * is refused.
 */
package lt.dalravan.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.ActivityChannelArchive;
import lt.dalravan.tv.gui.players.ActivityArchivePlayer;
import lt.dalravan.tv.models.ObjArchiveEpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel's archive, downloaded from the server day by day, one page a day. */
public class ArchiveByDayTest extends AppTest {

	/**
	 * This is one day in milliseconds: 24 × 3,600,000 = 86,400,000.
	 */
	static final long DAY = 86400000L;

	@Test
	public void downloadsDayByDayShowsAPageADayAndARowOpensThePlayer() {
		signInAndDownload("jonas", "slaptas1");
		ActivityChannelArchive archive = channelArchive(1);
		// The walk must stamp a time at or after the moment this wait begins, so any earlier stamp
		// does not count.
		waitForWalk(1);
		long today = BaseMethods.getTimeStampOfDayBegin(System.currentTimeMillis());
		List<ObjArchiveEpg> days = new DatabaseChannelArchive(ctx).getShowsDistinctDay(1);
		// today (once a programme of it has ended) and the 12 days before it
		assertEquals(today - 12 * DAY, days.get(days.size() - 1).getStartDay());
		ViewPager pager = (ViewPager) archive.findViewById(R.id.pager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// Page i must carry the start of days[i], so the pager keeps the same newest-first order.
		assertEquals(days.size(), pages.getCount());
		for (int i = 0; i < days.size(); i++)
			assertEquals(days.get(i).getStartDay(), pages.getItemId(i));

		// the page of the day before the newest: its archived programmes from 06:00 on
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) page(pager).findViewById(R.id.listView1);
		assertTrue(list.getAdapter().getCount() > 5);
		// The window starts 6 hours (21,600,000 ms) after the page's day start, shifted back by
		// the time zone offset. It spans one day. Every show on the page must also have ended by
		// now.
		long from = pages.getItemId(1) + 6 * 3600000L - BaseMethods.getTimeZoneOffset();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ObjArchiveEpg show = (ObjArchiveEpg) list.getAdapter().getItem(i);
			assertTrue(show.getStart() >= from && show.getStart() < from + DAY);
			assertTrue(show.getStop() <= System.currentTimeMillis());
		}

		// Child 0 is the view of the first visible position, so the click and the expected show
		// refer to the same row.
		int row = list.getFirstVisiblePosition();
		ObjArchiveEpg show = (ObjArchiveEpg) list.getAdapter().getItem(row);
		list.performItemClick(list.getChildAt(0), row, list.getAdapter().getItemId(row));
		Intent play = shadowOf(archive).getNextStartedActivity();
		assertEquals(ActivityArchivePlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(show.getStart(), play.getLongExtra("start", 0));
		assertEquals(show.getStop(), play.getLongExtra("stop", 0));
		assertEquals(show.getTitle(), play.getStringExtra("description"));
		assertEquals(show.getWatchUrl(), play.getStringExtra("addr"));
		assertTrue(show.getWatchUrl().contains("/ch1/index-"));
		assertEquals("City News", play.getStringExtra("title"));
		assertEquals(show.getEpgId(), play.getStringExtra("epgId"));
		assertEquals(1, play.getIntExtra("chann_id", 0));
	}

	/**
	 * Offline nothing is fetched; then only the days since the last update are fetched (the day
	 * holding it included); within 10 minutes of an update nothing is, and shows older than 14
	 * days are dropped.
	 */
	@Test
	public void fetchesOnlyTheDaysSinceTheLastUpdate() {
		signInAndDownload("jonas", "slaptas1");
		DatabaseChannels channels = new DatabaseChannels(ctx);
		DatabaseChannelArchive stored = new DatabaseChannelArchive(ctx);
		long now = System.currentTimeMillis();
		long today = BaseMethods.getTimeStampOfDayBegin(now);
		// Setting channel 2's stamp to two days ago means the next walk fetches from that day to
		// today. So the oldest stored day is today − 2 days, with at least two days stored.
		channels.updateChannelUpdation(now - 2 * DAY, 2);

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network reads as offline. The screen shows the toast and an empty pager,
		// and nothing is fetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityChannelArchive offline = channelArchive(2);
		assertEquals(offline.getString(R.string.internet_failed_get_archive), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) offline.findViewById(R.id.pager)).getAdapter().getCount());

		shadowOf(cm).setActiveNetworkInfo(network);
		channelArchive(2);
		// now was taken before both openings, so a stamp at or after it comes from the walk of the
		// online opening.
		waitFor(walked(2, now));
		List<ObjArchiveEpg> days = stored.getShowsDistinctDay(2);
		assertEquals(today - 2 * DAY, days.get(days.size() - 1).getStartDay());
		assertTrue(days.size() >= 2);

		// A show 15 days old is stored by hand. It must be gone after the next opening, even
		// though that opening fetches nothing.
		stored.addShow(new ObjArchiveEpg("old", 2, "", "Old", now - 15 * DAY, now - 15 * DAY + 3600000L,
				BaseMethods.getTimeStampOfDayBegin(now - 15 * DAY), ""));
		long updated = channels.getChannelById(2).getLastUpdate();
		// This opening comes within minutes of the walk, so no spinner shows, the page count is
		// unchanged and the stamp stays the same.
		ActivityChannelArchive again = channelArchive(2);
		assertEquals(View.GONE, again.findViewById(R.id.progress_spinner).getVisibility());
		assertEquals(days.size(), ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(stored.getShowById("old") == null);
		assertEquals(updated, channels.getChannelById(2).getLastUpdate());
	}

	@Test
	public void aRefusedArchiveSaysNoneFoundAndOkClosesTheScreen() {
		signInAndDownload("jonas", "slaptas1");
		// Home's progress dialog is the latest until the error's comes
		final Dialog progress = ShadowDialog.getLatestDialog();
		final ActivityChannelArchive archive = channelArchive(7);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ShadowDialog.getLatestDialog() != progress; }
		});
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(archive.getString(R.string.error_title_no_archive_found),
				((TextView) error.findViewById(R.id.message)).getText().toString());
		// OK on the error dialog finishes the archive screen.
		error.findViewById(R.id.ok_button).performClick();
		assertTrue(archive.isFinishing());
	}

	/** The walk ends by storing the channel's update time. */
	private void waitForWalk(int id) {
		waitFor(walked(id, System.currentTimeMillis()));
	}

	private Callable<Boolean> walked(final int id, final long after) {
		return new Callable<Boolean>() {
			// A new DatabaseChannels is made on each poll, so every check reads the stamp as
			// stored at that moment.
			public Boolean call() { return new DatabaseChannels(ctx).getChannelById(id).getLastUpdate() >= after; }
		};
	}

	/** The view of the page the pager shows: the child laid out at its scroll position. */
	static View page(ViewPager pager) {
		// Pages are laid out side by side. The shown one is the child whose left edge equals the
		// pager's horizontal scroll.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}
}
