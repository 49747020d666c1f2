/*
 * Signs in through the shared test base, lets Home run its start-up download, then checks what it
 * stored: the user's name and language in the "setttings_pref" preferences, and the genres,
 * channels, shows and recommendations in the app's databases. Home must still be open and must not
 * have started another activity. A second case removes the active network right after sign-in, so
 * Home is expected to open the channel list and finish instead.
 */
package lt.dalravan.tv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGenres;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.database.DatabaseTvShows;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.gui.ActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up download behind the progress dialog. */
public class StartUpDownloadTest extends AppTest {

	@Test
	public void storesEverythingAndStaysHome() {
		// get() gives the Home activity that the controller set up; it is checked below to be
		// still running.
		ActivityHome home = signInAndDownload("jonas", "slaptas1").get();

		// The default "." differs from any real name, so a missing "userName" key fails here
		// instead of passing unnoticed.
		assertEquals("Jonas", ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString("userName", "."));
		assertEquals("en", ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString("lang", ""));
		assertEquals(4, new DatabaseGenres(ctx).getAllGenres().size());
		assertEquals(8, new DatabaseChannels(ctx).getAllChannels().size());
		assertEquals("Morning News", new DatabaseTvShows(ctx).getTvShowById(11).getTitle());
		assertFalse(new DatabaseRecommended(ctx).getAllRecomendations().isEmpty());
		assertFalse(home.isFinishing());
		// A null next started activity means Home stayed where it was after the download and
		// opened nothing else.
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	/** Right after sign-in the network is gone: nothing to download, so no recommendations either. */
	@Test
	public void offlineFirstStartOpensTheChannelList() {
		signIn("jonas", "slaptas1");
		// Setting the active network to null makes Robolectric's ConnectivityManager report no
		// connection, so the start below runs offline.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent intent = new Intent(ctx, ActivityHome.class);
		intent.putExtra("if_stared_app", true);
		intent.putExtra("islogged", false);
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
		started(home, ActivityChannelsList.class);
		assertTrue(home.isFinishing());
	}
}
