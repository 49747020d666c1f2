/*
 * Signs in as user test and drives the Archive button of a channel's info screen. Approving the
 * dialog must store archivesFlag "1" in the "setttings_pref" preferences, show a success dialog,
 * and leave the server's user info reporting "1". After that, the button opens the archive
 * directly. Cancelling must change nothing, and a channel without an archive hides the button.
 */
package lt.dalravan.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.ActivityChannelArchive;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.server.HttpRequestUtils;
import lt.dalravan.tv.user.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activating the archive from a channel's info screen (user test, whose flag starts at 0). */
public class ArchiveActivationTest extends AppTest {

	@Test
	public void approvalPostsTheFlagStoresItAndConfirms() throws Exception {
		signInAndDownload("test", "test123");
		final SharedPreferences prefs = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		// This precondition makes the test fail early if the download left a flag other than "0".
		assertEquals("0", prefs.getString("archivesFlag", ""));
		ActivityChannelInfo info = channelInfo(1);

		info.findViewById(R.id.tv_archive).performClick();
		// The button with id negative_button is the one labelled Activate. The assertion reads its
		// first child's text, so it checks the label rather than the id.
		View activate = ShadowDialog.getLatestDialog().findViewById(R.id.negative_button);
		assertEquals(info.getString(R.string.activate), ((TextView) ((ViewGroup) activate).getChildAt(0)).getText().toString());
		activate.performClick();
		// The request runs off the main thread, so the test waits for the stored flag to change.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return prefs.getString("archivesFlag", "").equals("1"); }
		});
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertEquals(info.getString(R.string.archive_activation_success),
				((TextView) done.findViewById(R.id.message)).getText().toString());
		// The user info is fetched straight from the server with the stored access token, so the
		// flag is checked where it is kept, not only in the local preferences.
		JSONObject user = new JSONObject(HttpRequestUtils.getFromServer(ctx, Cons.getUserInfoLink("test"),
				Session.getAccessToken(ctx)).getResponse());
		assertEquals("1", user.getJSONObject("userdata").getString("archivesFlag"));

		// with the flag stored, Archive opens the channel's archive
		info.findViewById(R.id.tv_archive).performClick();
		Intent archive = shadowOf(info).getNextStartedActivity();
		assertEquals(ActivityChannelArchive.class.getName(), archive.getComponent().getClassName());
		assertEquals(1, archive.getIntExtra("chanel_id", 0));
		assertEquals("City News", archive.getStringExtra("chanel_name"));
		assertEquals(new DatabaseChannels(ctx).getChannelById(1).getLogoUrl(), archive.getStringExtra("chanel_logo"));
	}

	@Test
	public void cancelSendsNothingAndChannelsWithoutArchiveHaveNoButton() {
		signInAndDownload("test", "test123");
		SharedPreferences prefs = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		// as the server sent it before any activation
		prefs.edit().putString("archivesFlag", "0").commit();
		ActivityChannelInfo info = channelInfo(1);
		info.findViewById(R.id.tv_archive).performClick();
		Dialog approval = ShadowDialog.getLatestDialog();
		approval.findViewById(R.id.positive_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(approval.isShowing());
		// no progress dialog, so no request
		assertTrue(ShadowDialog.getLatestDialog() == approval);
		assertEquals("0", prefs.getString("archivesFlag", ""));
		assertTrue(shadowOf(info).getNextStartedActivity() == null);

		// Channel 7 gets its own info screen, whose Archive view must be GONE.
		assertEquals(View.GONE, channelInfo(7).findViewById(R.id.tv_archive).getVisibility());
	}
}
