package lt.dalravan.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.server.requests.HttpRequester;
import lt.dalravan.tv.server.requests.requests.RequestAccessToken;
import lt.dalravan.tv.user.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Session upkeep, through the channel list's grid requests (RequestExecutor): a token the server
 * refuses (401) makes it refresh, and the refused refresh sends the user to login with its message;
 * an expired token is refreshed before the request.
 */
public class SessionUpkeepTest extends AppTest {

	@Test
	public void refreshesOrSendsBackToLogin() throws Exception {
		signInAndDownload("test", "test123");

		// the session is renewed elsewhere: the server retires the app's access and refresh tokens
		assertEquals(200, new HttpRequester().executeRequest(new RequestAccessToken(ctx), ctx).getResponseCode());
		ActivityController<ActivityChannelsList> first = channelList();
		final ActivityChannelsList list = first.get();
		// The refused grid request and the refused refresh run in the background, so the test
		// waits for the list to finish, which it does when it sends the user to login.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return list.isFinishing(); }
		});
		String message = ctx.getString(R.string.error_title_invalid_grant);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A refused refresh leaves no refresh token stored, so nothing retries with it.
		assertEquals("", Session.getRefreshToken(ctx));
		started(list, ActivityLogin.class);
		// Login shows the same message as the toast, in its dialog.
		assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// Stopped before the second sign-in, so this list's refresh timer cannot keep running into
		// the second half.
		first.pause().stop().destroy();

		// signed in again, an hour later: the token is renewed before the grids are asked for
		signIn("test", "test123");
		// Kept so the test can show that both tokens are replaced, not just reused.
		String access = Session.getAccessToken(ctx), refresh = Session.getRefreshToken(ctx);
		anHourLater();
		ActivityController<ActivityChannelsList> second = channelList();
		ActivityChannelsList again = second.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A channel whose last grid is still 0 has not been downloaded yet. Waiting for
				// every channel means all grid requests have finished.
				for (ObjChannel c : new DatabaseChannels(ctx).getAllChannels())
					if (c.getLastGrid() == 0)
						return false;
				return true;
			}
		});
		assertFalse(access.equals(Session.getAccessToken(ctx)));
		assertFalse(refresh.equals(Session.getRefreshToken(ctx)));
		assertFalse(Session.isTokenExpired(ctx));
		assertNotNull(new DatabaseGrid(ctx).getCurrentProgramForChannel(1));
		assertFalse(again.isFinishing());
		// No activity was started, so the renewed token kept the user off the login screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		second.pause().stop().destroy();
	}

	/** Opened as Home opens it; stopped at the end, as its list's refresh timer would outlive the test. */
	private ActivityController<ActivityChannelsList> channelList() {
		return Robolectric.buildActivity(ActivityChannelsList.class, new Intent(ctx, ActivityChannelsList.class)).setup();
	}

	/**
	 * Home's start-up download renews an expired token first, through RequestAccessToken; a
	 * refused renewal sends the user to login with its message.
	 */
	@Test
	public void startUpRenewsAnExpiredTokenFirst() {
		signIn("jonas", "slaptas1");
		String access = Session.getAccessToken(ctx);
		anHourLater();
		startHome();
		// This is the progress dialog that Home shows for the download, taken right after setup so
		// the wait can watch it close.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ActivityHome.dataget && !progress.isShowing(); }
		});
		assertFalse(access.equals(Session.getAccessToken(ctx)));
		assertFalse(Session.isTokenExpired(ctx));
		assertEquals(8, new DatabaseChannels(ctx).getAllChannels().size());

		// renewed elsewhere, so the stored refresh token is refused
		assertEquals(200, new HttpRequester().executeRequest(new RequestAccessToken(ctx), ctx).getResponseCode());
		anHourLater();
		final ActivityHome home = startHome();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return home.isFinishing(); }
		});
		assertEquals(ctx.getString(R.string.error_title_invalid_grant), ShadowToast.getTextOfLatestToast());
		started(home, ActivityLogin.class);
	}

	/** Starts Home as the launcher does for a stored login. */
	private ActivityHome startHome() {
		Intent intent = new Intent(ctx, ActivityHome.class);
		intent.putExtra("if_stared_app", true);
		intent.putExtra("islogged", true);
		// dataget is static, so it is reset before each start. Otherwise a true value left by an
		// earlier start would end the wait at once.
		ActivityHome.dataget = false;
		return Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
	}

	/** The stored token's hour has passed. */
	private void anHourLater() {
		// 3 601 000 ms is the hour's 3600 s plus 1 s, so isTokenExpired already holds when the
		// next screen starts.
		ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).edit()
				.putLong(Session.REFRESHED_AT_PREF, System.currentTimeMillis() - 3601000L).commit();
	}
}
