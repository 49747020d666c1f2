/*
 * Plays an archived programme of channel 1 as user guest. The tests check positions through the
 * view's getCurrentPosition, in milliseconds, to within one second. They cover the play button,
 * dragging the seek bar, the four skip buttons, clamping at both ends, a programme address that
 * cannot be read, and the player's behaviour while away from the foreground.
 */
package lt.dalravan.tv;

import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ArchiveVideoView;
import lt.dalravan.tv.gui.players.ActivityArchivePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The archive player plays, pauses, seeks with the bar and skips back and forward. */
public class ArchivePlayerTest extends PlayerTest {

	@Test
	public void playsPausesSeeksAndSkips() {
		signInAndDownload("guest", "guest123");
		ActivityArchivePlayer player = playArchive(1);
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_progress);
		// The bar's maximum is taken as the programme length. It must be at least 3,600,000 ms,
		// which is one hour.
		int length = seek.getMax();
		assertTrue("length " + length, length >= 3600000);
		watch(Duration.ofSeconds(10));
		assertAt(10000, video);

		// The play button toggles. The first tap pauses, so ten more seconds leave the position at
		// 10,000. The second tap resumes.
		player.findViewById(R.id.button_play).performClick();
		assertFalse(video.isPlaying());
		watch(Duration.ofSeconds(10));
		assertAt(10000, video);
		player.findViewById(R.id.button_play).performClick();
		assertTrue(video.isPlaying());

		drag(player, 0.5);
		watch(Duration.ofMillis(500));
		// For a length of 3,600,000 the expected position is 1,800,000. The half second of
		// watching stays inside the 1,000 ms tolerance.
		assertAt(length / 2, video);
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_play).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.load_progress).getVisibility());

		// The skips of 30 s and 120 s forward, then back, net to zero. Each one is checked against
		// the position read just before its tap.
		skip(player, R.id.forward, 30000);
		skip(player, R.id.forward_mega, 120000);
		skip(player, R.id.backward, -30000);
		skip(player, R.id.backward_mega, -120000);
	}

	@Test
	public void staysInsideTheProgrammeAndClosesOnAnUnreadableOne() {
		signInAndDownload("guest", "guest123");
		ActivityArchivePlayer player = playArchive(1);
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_progress);
		// Skipping back from the start clamps at 0, and playback continues.
		player.findViewById(R.id.backward).performClick();
		assertAt(0, video);
		assertTrue(video.isPlaying());

		// Dragging to the very end stops playback and resets the bar to 0. Play then starts again
		// from 0.
		drag(player, 1);
		assertFalse("past the end: stopped", video.isPlaying());
		assertEquals(0, seek.getProgress());
		player.findViewById(R.id.button_play).performClick();
		playing(player);
		assertAt(0, video);

		// The same intent is copied with /ch1/ replaced by /ch7/ in the address, so the player
		// must close with the failed_to_find_item toast.
		Intent gone = new Intent(player.getIntent()).putExtra("addr", player.getIntent().getStringExtra("addr").replace("/ch1/", "/ch7/"));
		final ActivityArchivePlayer other = Robolectric.buildActivity(ActivityArchivePlayer.class, gone).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return other.isFinishing(); }
		});
		assertEquals(other.getString(R.string.failed_to_find_item), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * In the background its clock stops, so it reports nothing; back in front it plays again. It
	 * keeps the one wake lock it took, released when it closes.
	 */
	@Test
	public void stopsItsClockInTheBackground() {
		signInAndDownload("guest", "guest123");
		ActivityArchivePlayer player = playArchive(1);
		// The lock is taken before going away. After close, neither it nor the latest lock may be
		// held, so no other lock is left behind.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The report count is taken before 16 s away and must be unchanged afterwards.
		int seen = statistics().length();
		awayAndBack(player, Duration.ofSeconds(16));
		playing(player);
		assertEquals("no report from the background", seen, statistics().length());
		close(player);
		assertFalse(lock.isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Taps a skip button half a second on, when the bar has caught up with the position. */
	private static void skip(ActivityArchivePlayer player, int button, int by) {
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		watch(Duration.ofMillis(500));
		int at = video.getCurrentPosition();
		// The expected position is the one read just before the tap plus the skip, for example
		// 40,000 + 30,000 = 70,000.
		player.findViewById(button).performClick();
		assertAt(at + by, video);
	}

	private static void assertAt(int expected, ArchiveVideoView video) {
		watch(Duration.ZERO);
		// The tolerance is strict, so an expected 10,000 accepts 9,001 to 10,999 ms.
		assertTrue("at " + video.getCurrentPosition() + ", not " + expected, Math.abs(video.getCurrentPosition() - expected) < 1000);
	}
}
