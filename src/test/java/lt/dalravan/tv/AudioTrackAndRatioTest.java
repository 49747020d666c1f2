/*
 * Robolectric tests of the player's audio-track and aspect-ratio dialogs. The first test opens
 * channel 2, checks the labels and the video view's state, then opens each dialog, checks its rows
 * and checked mark, and picks another row. The second test stores the language "lt", opens an
 * archive show, watches a minute and switches track, then checks that playback stayed near the
 * 60-second point. The helper rows turns a dialog's list into one string, and choose clicks a row
 * and requires the dialog to close. Sign-in, playback and waiting come from PlayerTest.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lt.dalravan.tv.gui.ArchiveVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The audio track and aspect ratio dialogs of the players' top bar. */
public class AudioTrackAndRatioTest extends PlayerTest {

	@Test
	public void dialogsListTheStreamsLanguagesAndRatiosAndApplyTheChoice() {
		signInAndDownload("guest", "guest123");
		// Cinema One's stream: lit (its default), eng and rus tracks, a 720x576 picture
		Activity player = playChannel(2);
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		TextView track = (TextView) player.findViewById(R.id.selected_track);
		TextView ratio = (TextView) player.findViewById(R.id.selected_ratio);
		// the player itself plays guest's language, not the stream's default
		assertEquals("eng", video.getCurrentAudioLang());
		assertEquals("eng", track.getText().toString());
		assertEquals("5:4", ratio.getText().toString());

		player.findViewById(R.id.button_track).performClick();
		// Rows are joined with spaces, and the checked row gets a "*". So the stream's default lit
		// is first, eng is checked, and row 2 is rus.
		assertEquals("lit eng* rus", rows(ShadowDialog.getLatestDialog()));
		// Row 2 of "lit eng* rus" is rus. The new language is checked only after playing(player)
		// returns.
		choose(ShadowDialog.getLatestDialog(), 2);
		playing(player);
		assertEquals("rus", video.getCurrentAudioLang());
		assertEquals("rus", track.getText().toString());

		player.findViewById(R.id.button_ratio).performClick();
		assertEquals("4:3 16:9 5:4* 3:2", rows(ShadowDialog.getLatestDialog()));
		// Row 0 of "4:3 16:9 5:4* 3:2" is 4:3. The label and the view's ratio pair must then read
		// 4 and 3.
		choose(ShadowDialog.getLatestDialog(), 0);
		assertEquals("4:3", ratio.getText().toString());
		assertEquals(4, video.getmAspectRatioWidth());
		assertEquals(3, video.getmAspectRatioHeight());
	}

	@Test
	public void archivePlayerTakesTheSettingsLanguageAndKeepsItsPlaceOnANewTrack() {
		signInAndDownload("guest", "guest123");
		// Stores "lt" under "lang" in "setttings_pref" before the player opens, so the archive
		// player must start on the "lit" track.
		ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).edit().putString("lang", "lt").commit();
		Activity player = playArchive(1);
		ArchiveVideoView video = (ArchiveVideoView) player.findViewById(R.id.videoview);
		assertEquals("lit", video.getCurrentAudioLang());
		watch(Duration.ofSeconds(60));

		player.findViewById(R.id.button_track).performClick();
		// Row 0 here is eng, so this archive stream lists its tracks in a different order than
		// channel 2.
		choose(ShadowDialog.getLatestDialog(), 0);
		playing(player);
		assertEquals("eng", video.getCurrentAudioLang());
		assertEquals("eng", ((TextView) player.findViewById(R.id.selected_track)).getText().toString());
		// The position, in ms, must stay within 1000 of 60000, the point watch reached before the
		// switch. The message shows the actual position on failure.
		assertTrue("at " + video.getCurrentPosition(), Math.abs(video.getCurrentPosition() - 60000) < 1000);
	}

	/** The dialog's rows, the checked one marked with "*". */
	private static String rows(Dialog dialog) {
		ViewGroup holder = (ViewGroup) dialog.findViewById(R.id.List_Holder);
		StringBuilder b = new StringBuilder();
		// A space goes only before rows after the first, which gives e.g. "4:3 16:9 5:4* 3:2".
		for (int i = 0; i < holder.getChildCount(); i++) {
			View row = holder.getChildAt(i);
			b.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.textView1)).getText())
					.append(((RadioButton) row.findViewById(R.id.radioButton1)).isChecked() ? "*" : "");
		}
		return b.toString();
	}

	private static void choose(Dialog dialog, int row) {
		((ViewGroup) dialog.findViewById(R.id.List_Holder)).getChildAt(row).performClick();
		// One click on a row both applies the choice and dismisses the dialog.
		assertTrue(!dialog.isShowing());
	}
}
