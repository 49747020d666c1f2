/*
 * Plays channels through PlayerTest's helpers and checks which stream link the live player uses
 * after its seek bar is dragged. On channel 1, a drag back to half the current progress must
 * switch to a timeshift_rel-N playlist whose N matches the time dragged back. Playing past that
 * programme's end must restart the shifted stream, and dragging to the end must return to the live
 * link. On channel 6 the bar must not move and the live link must stay.
 */
package lt.dalravan.tv;

import android.widget.SeekBar;

import org.junit.Test;

import java.time.Duration;

import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.gui.ArchiveVideoView;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;
import lt.dalravan.tv.models.ObjChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Time-shift with the live player's seek bar (archived channels on server version 2). */
public class TimeShiftPlaybackTest extends PlayerTest {

	@Test
	public void playsTheShiftedPlaylistThenLiveAgain() {
		signInAndDownload("guest", "guest123");
		ObjChannel ch = new DatabaseChannels(ctx).getChannelById(1);
		ActivityChannelPalyer player = playChannel(1);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_progress);

		// The clock is read before and after the drag, so the expected shift can be bounded even
		// though the drag's exact moment is unknown.
		long before = System.currentTimeMillis();
		// The helper takes a fraction of the bar's maximum, so progress / 2 / max lands at half
		// the current progress.
		drag(player, seek.getProgress() / 2.0 / seek.getMax());
		long after = System.currentTimeMillis();
		playing(player);
		String link = ch.getWatchLink(), shown = stream(player);
		// For a link ".../ch1/index.m3u8?token=t", head is ".../ch1/timeshift_rel-" and tail is
		// ".m3u8?token=t", and whatever lies between them is the shift in seconds.
		String head = link.substring(0, link.indexOf("index.m3u8")) + "timeshift_rel-", tail = link.substring(link.indexOf(".m3u8"));
		assertTrue(shown, shown.startsWith(head) && shown.endsWith(tail));
		// The shift is multiplied by 1000 to compare it with millisecond clocks. chosen is the bar
		// position, counted in milliseconds from the programme's start.
		long shift = Long.parseLong(shown.substring(head.length(), shown.length() - tail.length())) * 1000, chosen = seek.getProgress();
		// The expected shift is the time since the programme started minus the chosen position.
		// For example, started 20 min ago with the bar at 10 min gives about 600 s. The 1000 ms
		// slack covers the seconds being truncated.
		assertTrue("shift " + shift, shift > before - ch.getNowStart() - chosen - 1000 && shift <= after - ch.getNowStart() - chosen);

		// played on from the chosen point to past the programme's end: the shifted stream starts over
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		// The video's position 0 is the chosen point, so this seeks to one second before the
		// programme's end.
		video.seekTo((int) (seek.getMax() - chosen - 1000));
		watch(Duration.ofSeconds(2));
		playing(player);
		// A position under one second after two seconds of watching shows that the stream started
		// over instead of running on.
		assertTrue("at " + video.getCurrentPosition(), video.getCurrentPosition() < 1000);

		// A fraction of 1 puts the bar at its maximum, which is the live edge.
		drag(player, 1);
		playing(player);
		assertEquals("past the live edge: live again", link, stream(player));
	}

	@Test
	public void barOnlyShowsProgressWithoutTimeShift() {
		signInAndDownload("guest", "guest123");
		ActivityChannelPalyer player = playChannel(6);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_progress);
		int progress = seek.getProgress();
		// A small drag must leave the bar unchanged, because this channel offers no time-shift.
		drag(player, 0.01);
		assertEquals(progress, seek.getProgress());
		assertEquals(new DatabaseChannels(ctx).getChannelById(6).getWatchLink(), stream(player));
	}
}
