package lt.dalravan.tv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: drawer Settings, language dialog: ona (lt) switches to English. */
public class ChangeLanguageTest extends AppTest {

	@Test
	public void switchesToEnglish() {
		final ActivityHome home = signInAndDownload("ona", "ona2024").get();
		assertUi(home, "Visi kanalai", "\u017dinios");

		// the current language is checked; keeping it sends nothing
		home.findViewById(R.id.button_settings).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_language).getVisibility());
		ViewGroup rows = chooser(home);
		assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.radioButton1)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		rows = chooser(home);
		rows.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(home).peekNextStartedActivity() != null; }
		});
		ActivityHome again = started(home, ActivityHome.class);
		assertTrue(again.getIntent().getBooleanExtra("if_stared_app", false));
		// the restarted Home downloads again, in English
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ActivityHome.dataget; }
		});
		assertEquals("en", ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString("lang", ""));
		assertUi(again, "All channels", "News");
	}

	private static ViewGroup chooser(ActivityHome home) {
		home.findViewById(R.id.button_language).performClick();
		return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.List_Holder);
	}

	private static void assertUi(ActivityHome home, String allChannels, String firstGenre) {
		assertEquals(allChannels, ((Button) home.findViewById(R.id.all_channels)).getText().toString());
		ViewGroup genres = (ViewGroup) home.findViewById(R.id.categorys_draw);
		assertEquals(firstGenre, ((TextView) genres.getChildAt(0).findViewById(R.id.drawer_itemName)).getText().toString());
	}
}
