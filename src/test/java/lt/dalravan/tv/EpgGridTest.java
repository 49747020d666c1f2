package lt.dalravan.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import lt.dalravan.tv.adapters.ProgramGridItemPhone;
import lt.dalravan.tv.adapters.ProgramGridItemTablet;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityProgramGrid;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.server.RequestGetGrid;
import lt.dalravan.tv.user.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The EPG grid, 3 channels a page on a phone, 5 on a tablet. */
public class EpgGridTest extends AppTest {

	@Test
	public void phoneShowsDayPagesFlingsToTheNextChannelsAndOpensDetails() {
		ActivityProgramGrid grid = open();
		ViewGroup strip = (ViewGroup) grid.findViewById(R.id.mygallery);
		// 8 channels and a blank to fill the last page
		assertEquals(9, strip.getChildCount());
		assertEquals("City News", ((TextView) strip.getChildAt(0).findViewById(R.id._imageName)).getText().toString());
		final ViewPager pager = showsChannels(grid, 1, 2, 3);
		// a page for each stored day, the last one too
		final int days = new DatabaseGrid(ctx).getAllGridItemsDistinctDay().size();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return pager.getAdapter().getCount() == days; }
		});
		assertTrue(days >= 7);
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			assertEquals(BaseMethods.getTimeStampOfDayBegin(System.currentTimeMillis()) + i * 86400000L,
					((FragmentPagerAdapter) pager.getAdapter()).getItemId(i));

		fling(grid, -150);
		showsChannels(grid, 4, 5, 6);

		View cell = aProgrammeCell(pager);
		cell.performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		ObjGridItem programme = (ObjGridItem) cell.getTag();
		assertEquals(programme.getTitle(), ((TextView) details.findViewById(R.id.title)).getText().toString());
		assertEquals(programme.getDescription(), ((TextView) details.findViewById(R.id.message)).getText().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsFiveChannelsAPage() {
		ActivityProgramGrid grid = open();
		assertEquals(10, ((ViewGroup) grid.findViewById(R.id.mygallery)).getChildCount());
		showsChannels(grid, 1, 2, 3, 4, 5);
		fling(grid, -150);
		showsChannels(grid, 6, 7, 8);
	}

	/** Grids younger than 4 hours are not fetched again; the pages still show the page's channels. */
	@Test
	public void flingBackRedrawsStoredChannelsWithoutFetching() {
		ActivityProgramGrid grid = open();
		showsChannels(grid, 1, 2, 3);
		long fetched = new DatabaseChannels(ctx).getChannelById(1).getLastGrid();
		fling(grid, -150);
		showsChannels(grid, 4, 5, 6);
		fling(grid, 60);
		showsChannels(grid, 1, 2, 3);
		assertEquals(fetched, new DatabaseChannels(ctx).getChannelById(1).getLastGrid());
	}

	/**
	 * More than 6 hours ahead of UTC, a day's programmes from 06:00 start before its UTC midnight:
	 * the next day's page has them (today's has none from before the first fetched day).
	 */
	@Test
	public void phoneShowsTheDayInAZoneFarAhead() {
		farAhead(1, 2, 3);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsTheDayInAZoneFarAhead() {
		farAhead(1, 2, 3, 4, 5);
	}

	private void farAhead(int... channels) {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			ActivityProgramGrid grid = open();
			showsChannels(grid, channels);
			((ViewPager) grid.findViewById(R.id.pager)).setCurrentItem(1, false);
			showsChannels(grid, channels);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** getLink allows a request with no channel list: it succeeds with nothing to store. */
	@Test
	public void gridRequestWithoutAChannelList() {
		signIn("jonas", "slaptas1");
		RequestGetGrid none = new RequestGetGrid(ctx, false, null);
		none.executeRequest(ctx, Session.getAccessToken(ctx));
		assertEquals(-1, none.getError());
	}

	@Test
	public void offlineWithoutStoredGridSaysSoAndShowsNoPages() {
		signInAndDownload("jonas", "slaptas1");
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityProgramGrid grid = Robolectric.buildActivity(ActivityProgramGrid.class,
				new Intent(ctx, ActivityProgramGrid.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(grid.getString(R.string.internet_failed_get_grid), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) grid.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(new DatabaseGrid(ctx).getAllGridItems().isEmpty());
	}

	/** Opens the grid as the drawer's EPG grid entry does, after the start-up download. */
	private ActivityProgramGrid open() {
		signInAndDownload("jonas", "slaptas1");
		return Robolectric.buildActivity(ActivityProgramGrid.class, new Intent(ctx, ActivityProgramGrid.class))
				.setup().get();
	}

	/**
	 * Waits until the current day page lists exactly the stored programmes of these channels from
	 * that day's 06:00 to the next day's (the grid's day), and returns the pager.
	 */
	private static ViewPager showsChannels(ActivityProgramGrid grid, int... channels) {
		final ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
		final DatabaseGrid db = new DatabaseGrid(grid);
		final int[] ids = channels;
		final List<String> expected = new ArrayList<String>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (pager.getAdapter().getCount() == 0)
					return false;
				long from = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()) + 6 * 3600000L
						- BaseMethods.getTimeZoneOffset();
				expected.clear();
				for (ObjGridItem item : db.getAllgridItemsByChannelAndInterval(ids, from, from + 86400000L - 60000))
					expected.add(item.getEpgId());
				Collections.sort(expected);
				return !expected.isEmpty() && expected.equals(shown(pager));
			}
		});
		// rows a replaced load still sends would come now
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, shown(pager));
		return pager;
	}

	/** The programmes of the current page's rows, by id. */
	private static List<String> shown(ViewPager pager) {
		List<String> ids = new ArrayList<String>();
		ListView list = (ListView) page(pager).findViewById(R.id.listView1);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			ObjGridItem[] cells;
			if (row instanceof ProgramGridItemPhone) {
				ProgramGridItemPhone p = (ProgramGridItemPhone) row;
				cells = new ObjGridItem[] {p.getObj(), p.getObj2(), p.getObj3()};
			} else {
				ProgramGridItemTablet t = (ProgramGridItemTablet) row;
				cells = new ObjGridItem[] {t.getObj(), t.getObj2(), t.getObj3(), t.getObj4(), t.getObj5()};
			}
			for (ObjGridItem cell : cells)
				if (cell != null)
					ids.add(cell.getEpgId());
		}
		Collections.sort(ids);
		return ids;
	}

	/** The view of the page the pager shows: the child laid out at its scroll position. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return pager;
	}

	/** A shown programme cell of the current page, the first with a title. */
	private static View aProgrammeCell(ViewPager pager) {
		ListView list = (ListView) page(pager).findViewById(R.id.listView1);
		int[] cells = {R.id.itemLayout1, R.id.itemLayout2, R.id.itemLayout3};
		int[] names = {R.id.list_itemName, R.id.list_itemName2, R.id.list_itemName3};
		for (int i = 0; i < list.getChildCount(); i++)
			for (int k = 0; k < cells.length; k++)
				if (((TextView) list.getChildAt(i).findViewById(names[k])).getText().length() > 0)
					return list.getChildAt(i).findViewById(cells[k]);
		throw new AssertionError("no programme shown");
	}

	/**
	 * A quick drag of dx pixels released at speed on the channel strip: to the left (dx < 0) it
	 * flings to the next channels. (The strip's smooth scroll to the page does not run here, so a
	 * fling back drags less than it scrolled.)
	 */
	private static void fling(ActivityProgramGrid grid, int dx) {
		View strip = grid.findViewById(R.id.hs);
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 20, 0));
		for (int i = 1; i <= 3; i++)
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160 + dx * i / 3, 20, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160 + dx, 20, 0));
		// the strip reloads the day pages 120 ms after the fling
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
