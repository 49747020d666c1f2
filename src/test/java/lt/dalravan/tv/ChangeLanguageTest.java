/*
 * Follows user ona's language, Lithuanian at first, across screens. The test checks Home's labels,
 * then confirms the already checked language, which must start nothing. It switches to English and
 * back with switchTo and checks the drawer labels on the grid and channel list screens. It then
 * restores the device locale, clears ActivityHome.dataget and starts again from login, and the
 * stored language must still drive Home, channel info and the player menu. switchTo waits for the
 * Home restart that confirming a new language triggers. chooser and the assert helpers read dialog
 * rows and labels by id.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.gui.ActivityProgramGrid;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer Settings, language dialog: ona (lt) switches to English and back; the next start keeps it. */
public class ChangeLanguageTest extends AppTest {

	@Test
	public void everyScreenShowsTheChosenLanguage() {
		// Kept so the later new-start step can put the process default back to the device's.
		Locale device = Locale.getDefault();
		ActivityHome home = signInAndDownload("ona", "ona2024").get();
		assertUi(home, "Visi kanalai", "\u017dinios");

		// the current language is checked; keeping it sends nothing
		home.findViewById(R.id.button_settings).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_language).getVisibility());
		ViewGroup rows = chooser(home);
		// Row 1 is Lithuanian, checked at the start; row 0 is English, as switchTo(home, 0) shows.
		assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.radioButton1)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		// Confirming the unchanged language must start no activity.
		assertNull(shadowOf(home).getNextStartedActivity());

		home = switchTo(home, 0);
		// The choice persists as "en" under "lang", which the later new start reads back.
		assertEquals("en", ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString("lang", ""));
		assertUi(home, "All channels", "News");
		assertDrawer(open(home, R.id.epggrid, ActivityProgramGrid.class), "All channels", "TV guide");

		home = switchTo(home, 1);
		assertUi(home, "Visi kanalai", "\u017dinios");
		assertDrawer(open(home, R.id.all_channels, ActivityChannelsList.class), "Visi kanalai", "TV programa");

		// a new start: the process's default locale is the device's again, the stored language stays
		Locale.setDefault(device);
		// Cleared together with the locale so the start from ActivityLogin below behaves like a
		// fresh process start.
		ActivityHome.dataget = false;
		home = started(Robolectric.buildActivity(ActivityLogin.class).setup().get(), ActivityHome.class);
		downloaded();
		assertUi(home, "Visi kanalai", "\u017dinios");
		ActivityChannelInfo info = channelInfo(1);
		// Channel info's play button must be Lithuanian as well after the new start.
		assertEquals("\u017di\u016br\u0117ti", ((Button) info.findViewById(R.id.tv_play)).getText().toString());
		info.findViewById(R.id.tv_play).performClick();
		ViewGroup channels = (ViewGroup) started(info, ActivityChannelPalyer.class).findViewById(R.id.channels_menu);
		assertEquals("Kanalai", ((TextView) channels.getChildAt(0)).getText().toString());
	}

	/** Chooses the language row, confirms, and returns the Home it restarts once it downloaded again. */
	private ActivityHome switchTo(final ActivityHome home, int row) {
		home.findViewById(R.id.button_settings).performClick();
		chooser(home).getChildAt(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		// Home starts its successor some time after the confirm click, not during it, so the test
		// polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(home).peekNextStartedActivity() != null; }
		});
		ActivityHome again = started(home, ActivityHome.class);
		// The restarted Home must carry the "if_stared_app" extra set to true.
		assertTrue(again.getIntent().getBooleanExtra("if_stared_app", false));
		// The restarted Home downloads again; the labels are checked only after that finishes.
		downloaded();
		return again;
	}

	/**
	 * Only works once the settings panel is open, because button_language becomes visible after
	 * the button_settings click.
	 */
	private static ViewGroup chooser(ActivityHome home) {
		home.findViewById(R.id.button_language).performClick();
		return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.List_Holder);
	}

	/**
	 * Both texts depend on the language, e.g. "All channels"/"News" against "Visi
	 * kanalai"/"Žinios".
	 */
	private static void assertUi(ActivityHome home, String allChannels, String firstGenre) {
		assertEquals(allChannels, ((Button) home.findViewById(R.id.all_channels)).getText().toString());
		ViewGroup genres = (ViewGroup) home.findViewById(R.id.categorys_draw);
		assertEquals(firstGenre, ((TextView) genres.getChildAt(0).findViewById(R.id.drawer_itemName)).getText().toString());
	}

	private static void assertDrawer(Activity screen, String allChannels, String tvGuide) {
		assertEquals(allChannels, ((Button) screen.findViewById(R.id.all_channels)).getText().toString());
		assertEquals(tvGuide, ((Button) screen.findViewById(R.id.epggrid)).getText().toString());
	}
}
