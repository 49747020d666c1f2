/*
 * Tests the search box in the channel list's toolbar. On genre 0's eight rows, it types a channel
 * name in upper case, an empty string, and the lower-cased current programme of World Report, and
 * waits for the row count each time. Every row of the last filter must match on channel or
 * programme, and World Report must be among them.
 */
package lt.dalravan.tv;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;

import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityChannelsList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search box in the channel list's toolbar filters the list by channel or current programme. */
public class ChannelSearchTest extends AppTest {

	@Test
	public void typedTextFiltersTheList() {
		// Genre 0 lists all 8 channels.
		ActivityChannelsList list = ChannelListTest.openChannelList(this, 0);
		AbsListView rows = (AbsListView) list.findViewById(R.id.listView1);
		assertEquals(8, rows.getAdapter().getCount());
		MenuItem search = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
		assertTrue(search.isVisible());
		// Expanding the action view is what shows search_src_text.
		search.expandActionView();
		EditText box = (EditText) list.findViewById(R.id.search_src_text);

		// The upper-case "REPORT" must still match only World Report, so matching ignores case.
		type(box, rows, "REPORT", 1);
		assertEquals("World Report", ChannelListTest.text(rows, 0, R.id.list_itemName));
		String now = ChannelListTest.text(rows, 0, R.id.list_itemName2);

		// An empty box must bring back all 8 rows.
		type(box, rows, "", 8);

		// Count -1: any result with fewer than 8 rows. Each row is then checked to contain now in
		// the name or the programme.
		type(box, rows, now.toLowerCase(), -1);
		boolean worldReport = false;
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertTrue((ChannelListTest.text(rows, i, R.id.list_itemName) + "|" + ChannelListTest.text(rows, i, R.id.list_itemName2)).contains(now));
			worldReport |= ChannelListTest.text(rows, i, R.id.list_itemName).equals("World Report");
		}
		assertTrue(worldReport);
	}

	/** Types into the box and waits for the list to hold count rows (-1: fewer than all 8). */
	private static void type(EditText box, final AbsListView rows, String text, final int count) {
		box.setText(text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int n = rows.getAdapter().getCount();
				// For example, count 1 needs n == 1, while count -1 accepts any n below 8.
				return count < 0 ? n < 8 : n == count;
			}
		});
	}
}
