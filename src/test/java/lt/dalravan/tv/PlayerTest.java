package lt.dalravan.tv;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.ActivityChannelArchive;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ArchiveVideoView;
import lt.dalravan.tv.gui.players.ActivityArchivePlayer;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;
import lt.dalravan.tv.server.HttpRequestUtils;
import lt.dalravan.tv.user.Session;
import lt.dalravan.tv.widgets.VideoView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the player tests (signed in as guest, whose statistics no other test records): opens the players as the app does. */
public abstract class PlayerTest extends AppTest {

	/** Opens the channel's info as the channel list does and taps Play; the player once it plays. */
	protected ActivityChannelPalyer playChannel(int id) {
		ActivityChannelInfo info = channelInfo(id);
		info.findViewById(R.id.tv_play).performClick();
		return playing(started(info, ActivityChannelPalyer.class));
	}

	/** Opens the channel's archive as channel info does and taps a programme; the player once it plays. */
	protected ActivityArchivePlayer playArchive(final int id) {
		final ActivityChannelArchive archive = channelArchive(id);
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list[0] = rows((ViewGroup) archive.findViewById(R.id.pager));
				return list[0] != null && new DatabaseChannels(ctx).getChannelById(id).getLastUpdate() > 0;
			}
		});
		list[0].performItemClick(list[0].getChildAt(0), 0, 0);
		return playing(started(archive, ActivityArchivePlayer.class));
	}

	/** The first list with rows shown inside the view. */
	private static ListView rows(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ListView && ((ListView) v).getChildCount() > 0)
				return (ListView) v;
			if (v instanceof ViewGroup && rows((ViewGroup) v) != null)
				return rows((ViewGroup) v);
		}
		return null;
	}

	protected static <T extends Activity> T playing(T player) {
		final ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return video.isPlaying(); }
		});
		return player;
	}

	/** The link the player's video view opened last. */
	protected static String stream(Activity player) {
		try {
			Field uri = VideoView.class.getDeclaredField("mUri");
			uri.setAccessible(true);
			return String.valueOf(uri.get(player.findViewById(R.id.videoview)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Drags the player's seek bar from its thumb to the given fraction of its width, as a finger
	 * would; a touch that only lands on the thumb would keep the bar where the thumb is.
	 */
	protected static void drag(Activity player, double fraction) {
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_progress);
		assertTrue("seek bar not laid out", seek.getWidth() > 0);
		int width = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
		float from = seek.getPaddingLeft() + (float) seek.getProgress() / seek.getMax() * width;
		float x = (float) (seek.getPaddingLeft() + fraction * width);
		float y = seek.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, x, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The player goes to the background, then comes back when watch has let that much time pass. */
	protected static void awayAndBack(Activity player, Duration away) {
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		app.callActivityOnPause(player);
		app.callActivityOnStop(player);
		watch(away);
		app.callActivityOnRestart(player);
		app.callActivityOnStart(player);
		app.callActivityOnResume(player);
	}

	/** The player closes. */
	protected static void close(Activity player) {
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		app.callActivityOnPause(player);
		app.callActivityOnStop(player);
		app.callActivityOnDestroy(player);
	}

	/** Lets the player's clock run on. */
	protected static void watch(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** What the server recorded of guest's viewing, oldest first. */
	protected JSONArray statistics() {
		try {
			String link = Cons.getStatisticsLink(Session.getUsername(ctx));
			return new JSONObject(HttpRequestUtils.getFromServer(ctx, link, Session.getAccessToken(ctx)).getResponse())
					.getJSONArray("statistics");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
