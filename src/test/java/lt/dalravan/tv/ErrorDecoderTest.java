package lt.dalravan.tv;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lt.dalravan.tv.gui.ActivityLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error codes: server error replies to codes, codes to texts, and what each kind of code does. */
public class ErrorDecoderTest extends AppTest {

	@Test
	public void mapsServerErrorsToCodesAndTexts() throws Exception {
		assertEquals(15, ErrorDecoder.parseJsonsError(new JSONObject("{\"error\":\"invalid_grant\",\"error_description\":\"x\"}")));
		assertEquals(16, ErrorDecoder.parseJsonsError(new JSONObject("{\"error\":\"invalid_token\"}")));
		assertEquals(21, ErrorDecoder.parseJsonsError(new JSONObject("{\"error\":\"server group not set\"}")));
		// a reply that is not JSON, as RequestAccessToken passes it on: back to login
		assertEquals(12, ErrorDecoder.parseJsonsError(null));

		assertEquals(ctx.getString(R.string.error_title_invalid_token), ErrorDecoder.getErrorMessage(16, ctx));
		assertEquals(ctx.getString(R.string.internet_connection_lost), ErrorDecoder.getErrorMessage(4, ctx));
		// the same text as ReactToError shows for it
		assertEquals(ctx.getString(R.string.error_title_service_not_enabled), ErrorDecoder.getErrorMessage(20, ctx));
		// no text of its own: ActivityLogin falls back to its own
		assertEquals("", ErrorDecoder.getErrorMessage(404, ctx));
	}

	/** The redirect to login (codes 9, 12-18) is driven by SessionUpkeepTest. */
	@Test
	public void toastsOrClosesTheScreenByCode() {
		ActivityLogin screen = Robolectric.buildActivity(ActivityLogin.class).setup().get();

		ErrorDecoder.ReactToError(401, screen);
		assertEquals(ctx.getString(R.string.error_title_invalid_token), ShadowToast.getTextOfLatestToast());
		ErrorDecoder.ReactToError(404, screen);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		ErrorDecoder.ReactToError(21, screen);
		assertEquals(ctx.getString(R.string.error_title_no_archive_found),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		assertTrue(screen.isFinishing());
	}
}
