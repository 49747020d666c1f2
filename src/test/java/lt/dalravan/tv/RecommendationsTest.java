/*
 * Checks the recommendations Home shows against the rows in the recommendations database. The
 * phone list and the tablet grid are chosen by screen size. The second row's title and stop text
 * must match the stored item. A tap must start channel info for that item's channel, showing its
 * now-playing title; once the channels are deleted, the same tap starts nothing. The adapter test
 * binds a bare item and a full item, in turn, into one reused row.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.adapters.CustomRecommendAdapter;
import lt.dalravan.tv.adapters.RecommendItem;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.models.ObjRecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shows the stored recommendations; a tap opens that channel's info. */
public class RecommendationsTest extends AppTest {

	@Test
	public void phoneListOpensChannelInfo() {
		// With default qualifiers the fragment's view is a ListView.
		tapSecondRecommendation(ListView.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletGridOpensChannelInfo() {
		tapSecondRecommendation(GridView.class);
	}

	/** A row reused for another recommendation shows that one's description and picture. */
	@Test
	public void recycledRowShowsWhatItsItemHas() {
		// The image loader is set up first because the second item carries picture links that the
		// adapter binds.
		BaseMethods.InitImageLoader(ctx);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<RecommendItem> items = new ArrayList<RecommendItem>();
		// This item has only a title. Its empty description and picture links are expected to
		// leave the description gone and the icon invisible.
		items.add(new RecommendItem("", "", "Cartoons", "", "", "", 3));
		items.add(new RecommendItem("", "", "Feature Film", "<p>A film for the whole family.</p>",
				Cons.SERVER + "/img/show-14.png", Cons.SERVER + "/img/channel-2.png", 2));
		CustomRecommendAdapter adapter = new CustomRecommendAdapter(screen, R.layout.main_recomm, items);
		ViewGroup parent = new FrameLayout(screen);
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.recommend_description).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.recommend_icon).getVisibility());
		// The row built for item 0 is reused for item 1. Both views must come back to VISIBLE, so
		// the adapter may not keep states from the earlier binding.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals(View.VISIBLE, row.findViewById(R.id.recommend_description).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.recommend_icon).getVisibility());
	}

	private void tapSecondRecommendation(Class<? extends AbsListView> form) {
		ActivityHome home = signInAndDownload("jonas", "slaptas1").get();
		// Idling the main looper runs the posted work, so the list has laid-out rows before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// the fragment's list takes the id of its <fragment> tag
		AbsListView list = (AbsListView) home.findViewById(R.id.recommendFrag);
		assertEquals(form, list.getClass());

		List<ObjRecommend> stored = new DatabaseRecommended(ctx).getAllRecomendations();
		assertEquals(stored.size(), list.getAdapter().getCount());
		// At least two rows must be laid out, since the checks read child 1.
		assertTrue(list.getChildCount() > 1);
		TextView title = (TextView) list.getChildAt(1).findViewById(R.id.recommend_title);
		assertEquals(stored.get(1).getTitle(), title.getText().toString());
		// The adapter's stop text is the stored stop time, formatted by BaseMethods.getDate as
		// yyyy-MM-dd HH:mm:ss.
		assertEquals(BaseMethods.getDate(stored.get(1).getStop(), "yyyy-MM-dd HH:mm:ss"),
				((RecommendItem) list.getAdapter().getItem(1)).getItemStop());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// peek leaves the intent queued, so started below can still take it.
		Intent next = shadowOf(home).peekNextStartedActivity();
		assertEquals(stored.get(1).getChannelId(), next.getIntExtra("id", 0));
		ActivityChannelInfo info = started(home, ActivityChannelInfo.class);
		String now = new DatabaseChannels(ctx).getChannelById(stored.get(1).getChannelId()).getNowTitle();
		assertEquals(now, ((TextView) info.findViewById(R.id.title_text)).getText().toString());

		// a row whose channel is gone opens nothing
		new DatabaseChannels(ctx).deleteAll();
		// After deleteAll no channel matches the row's channel id, and the tap queues no activity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
