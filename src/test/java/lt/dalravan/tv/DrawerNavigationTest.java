/*
 * Walks the drawer from screen to screen. Home must list one row per stored genre. From
 * notifications, the EPG grid opens, then a genre row opens the channel list with that genre's id,
 * and All channels opens it with category -1. Once recommendations are deleted, opening
 * notifications also yields a channel-list intent with category 0.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import lt.dalravan.tv.database.DatabaseGenres;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityProgramAlarmNotifications;
import lt.dalravan.tv.gui.ActivityProgramGrid;
import lt.dalravan.tv.models.ObjGenre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's genre rows and entries, from one screen to the next. */
public class DrawerNavigationTest extends AppTest {

	@Test
	public void drawerOpensEveryScreen() {
		ActivityHome home = signInAndDownload("jonas", "slaptas1").get();
		List<ObjGenre> genres = new DatabaseGenres(ctx).getAllGenres();
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.categorys_draw);
		// One drawer row per stored genre, in the same order, as the name check at index 2 shows.
		assertEquals(genres.size(), rows.getChildCount());
		assertEquals(genres.get(2).getName(),
				((TextView) rows.getChildAt(2).findViewById(R.id.drawer_itemName)).getText().toString());

		Activity notifs = open(home, R.id.notifs, ActivityProgramAlarmNotifications.class);
		Activity grid = open(notifs, R.id.epggrid, ActivityProgramGrid.class);
		rows = (ViewGroup) grid.findViewById(R.id.categorys_draw);
		// The click goes to the row's itemLayout, and the list must then carry that genre's id as
		// "category".
		rows.getChildAt(2).findViewById(R.id.itemLayout).performClick();
		Activity list = opened(grid, ActivityChannelsList.class);
		assertEquals(genres.get(2).getId(), list.getIntent().getIntExtra("category", 0));
		list = open(list, R.id.all_channels, ActivityChannelsList.class);
		// All channels sends category -1 rather than a genre id.
		assertEquals(-1, list.getIntent().getIntExtra("category", 0));

		// without recommendations the base screen is the channel list, category 0
		new DatabaseRecommended(ctx).deleteAllRecomendations();
		list.findViewById(R.id.notifs).performClick();
		// started takes the notifications start. The intent after it must be the channel list with
		// category 0, which replaces recommendations as the base screen.
		started(list, ActivityProgramAlarmNotifications.class);
		Intent base = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityChannelsList.class.getName(), base.getComponent().getClassName());
		assertEquals(0, base.getIntExtra("category", -1));
	}
}
