package lt.dalravan.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.ActivityChannelArchive;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.server.requests.listeners.OnRequestListener;
import lt.dalravan.tv.server.requests.requests.LoginRequest;
import lt.dalravan.tv.server.requests.requests.ModelRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app talks to the stand-in server Maven started (port in -Dserver.port).
 * Requests run on real threads and report on the main looper, so tests idle it while they wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context ctx;

	@Before
	public void pointAtStandInServer() {
		ctx = RuntimeEnvironment.getApplication();
		// Cons.SERVER is static, so each test sets it before any request. 8443 is used when the
		// property is absent.
		Cons.SERVER = "https://localhost:" + System.getProperty("server.port", "8443");
		// static, so it would outlive the previous test's process state
		ActivityHome.dataget = false;
	}

	/** Idles the main looper until done holds; fails after 30 s. */
	public static void waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call())
					return;
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Only exceptions are wrapped. The timeout's AssertionError is an Error, so it passes
			// through unchanged.
			throw new AssertionError(e);
		}
	}

	/** Signs in with the app's LoginRequest, which stores the tokens and the user name. */
	protected void signIn(String user, String password) {
		// Index 0 records that the listener ran and index 1 its success. It is an array because
		// the anonymous listener can only reach final locals.
		final boolean[] ended = new boolean[2];
		new LoginRequest(ctx, user, password).execute(new OnRequestListener() {
			@Override
			public void ended(boolean success, ModelRequest[] request, Object[] result) {
				ended[0] = true;
				ended[1] = success;
			}
		});
		// The listener reports on the main looper, so the idling inside waitFor is what delivers
		// it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ended[0]; }
		});
		assertTrue("sign-in refused", ended[1]);
	}

	/** Signs in and runs the start-up download as ActivityLogin.loginSuccess starts it. */
	protected ActivityController<ActivityHome> signInAndDownload(String user, String password) {
		signIn(user, password);
		Intent intent = new Intent(ctx, ActivityHome.class);
		intent.putExtra("if_stared_app", true);
		intent.putExtra("islogged", false);
		// a Home an earlier test left downloading sets the static flag late: reset it, and wait for
		// this Home's own progress dialog too
		ActivityHome.dataget = false;
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class, intent).setup();
		downloaded();
		return home;
	}

	/** Waits for the start-up download of the Home just started, behind its progress dialog. */
	protected static void downloaded() {
		// Read right after setup, so it is the dialog this Home showed, not one that comes later.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ActivityHome.dataget && !progress.isShowing(); }
		});
	}

	/** The activity the given one started last, created and resumed. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees a different one.
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Clicks a drawer entry of from and returns the screen it opened. */
	protected static <T extends Activity> T open(Activity from, int entry, Class<T> cls) {
		from.findViewById(entry).performClick();
		return opened(from, cls);
	}

	/** Each entry starts the base screen, then its own on top of it (the last started), and closes from. */
	protected static <T extends Activity> T opened(Activity from, Class<T> cls) {
		T to = started(from, cls);
		// The entry's own intent was taken by started, so this read gets the base screen's intent.
		assertEquals(ActivityHome.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
		return to;
	}

	/** Channel info as the channel list opens it, with the extras it sends. */
	protected ActivityChannelInfo channelInfo(int id) {
		ObjChannel ch = new DatabaseChannels(ctx).getChannelById(id);
		// The extra keys are kept exactly as spelled, because the screen looks them up by these
		// strings.
		Intent i = new Intent(ctx, ActivityChannelInfo.class);
		i.putExtra("id", ch.getId());
		i.putExtra("logo", ch.getLogoUrl());
		i.putExtra("chanTitle", ch.getTitle());
		i.putExtra("watchLink", ch.getWatchLink());
		i.putExtra("start", ch.getNowStart());
		i.putExtra("stop", ch.getNowStop());
		i.putExtra("title", ch.getNowTitle());
		i.putExtra("showId", ch.getShow_id());
		i.putExtra("archieved", ch.getArchived());
		i.putExtra("OttserverVersion", ch.getOttServerVersion());
		return Robolectric.buildActivity(ActivityChannelInfo.class, i).setup().get();
	}

	/** The channel's archive as channel info opens it, with the extras it sends. */
	protected ActivityChannelArchive channelArchive(int id) {
		ObjChannel ch = new DatabaseChannels(ctx).getChannelById(id);
		Intent i = new Intent(ctx, ActivityChannelArchive.class);
		i.putExtra("chanel_id", ch.getId());
		i.putExtra("chanel_logo", ch.getLogoUrl());
		i.putExtra("chanel_name", ch.getTitle());
		return Robolectric.buildActivity(ActivityChannelArchive.class, i).setup().get();
	}
}
