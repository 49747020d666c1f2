/*
 * Drives both players and reads back the viewing reports that the server holds for the user. Each
 * step waits with report(n) until exactly n reports exist. The live player must send a report
 * after 16 s, another after 600 s more, and one on Back, each for channel 3 and each with started
 * ≤ stopped inside the run. The archive player must report after 16 s and again on Back, and both
 * reports must carry the channel and the epgId from its intent.
 */
package lt.dalravan.tv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.players.ActivityArchivePlayer;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Both players POST the watched span to the server after 15 s, periodically and on Back. */
public class ViewingStatisticsTest extends PlayerTest {

	@Test
	public void livePlayerReportsAfter15sEvery10MinutesAndOnBack() throws Exception {
		signInAndDownload("guest", "guest123");
		// Reports already held are counted first, so the expected ones are numbered on from there.
		int seen = statistics().length();
		// Kept in seconds, like the started and stopped fields of the reports.
		long from = System.currentTimeMillis() / 1000;
		final ActivityChannelPalyer player = playChannel(3);

		watch(Duration.ofSeconds(16));
		JSONObject first = report(++seen);
		watch(Duration.ofSeconds(600));
		JSONObject periodic = report(++seen);
		// the server records the report before the player has its reply and moves "started" on
		final long reported = periodic.getLong("stopped") * 1000;
		// The private "started" field is read by reflection. Waiting until it reaches the reported
		// stop time keeps the Back report from overlapping the periodic one.
		final Field started = ActivityChannelPalyer.class.getDeclaredField("started");
		started.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return started.getLong(player) >= reported; }
		});
		player.onBackPressed();
		JSONObject last = report(++seen);
		assertTrue(player.isFinishing());
		for (JSONObject r : new JSONObject[] {first, periodic, last}) {
			assertEquals("3", r.getString("channelId"));
			assertTrue(r.toString(), from <= r.getLong("started") && r.getLong("started") <= r.getLong("stopped")
					&& r.getLong("stopped") <= System.currentTimeMillis() / 1000);
		}
		// The Back report must begin no earlier than the point where the periodic report ended.
		assertTrue("each span starts where the reported one ended", last.getLong("started") >= periodic.getLong("stopped"));
	}

	@Test
	public void archivePlayerReportsTheProgramme() throws Exception {
		signInAndDownload("guest", "guest123");
		ActivityArchivePlayer player = playArchive(1);
		// Counted after the player opens, so only the reports sent while watching are numbered.
		int seen = statistics().length();
		String epgId = player.getIntent().getStringExtra("epgId");

		watch(Duration.ofSeconds(16));
		JSONObject first = report(++seen);
		player.onBackPressed();
		JSONObject last = report(++seen);
		for (JSONObject r : new JSONObject[] {first, last}) {
			assertEquals("1", r.getString("channelId"));
			assertEquals(epgId, r.getString("epgId"));
		}
	}

	/** Waits for the server to hold that many reports; the last one. */
	private JSONObject report(final int count) throws Exception {
		// A one-element array lets the anonymous Callable hand out the last list it fetched, since
		// it can only capture final locals.
		final JSONArray[] all = new JSONArray[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				all[0] = statistics();
				return all[0].length() >= count;
			}
		});
		// Requiring exactly count reports catches a player that sends more than one report per
		// step.
		assertEquals(count, all[0].length());
		return all[0].getJSONObject(count - 1);
	}
}
