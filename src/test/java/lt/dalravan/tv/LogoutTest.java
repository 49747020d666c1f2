/*
 * Signs in, then taps the drawer's Logout twice. The negative button starts nothing and keeps the
 * user name. The positive button closes the dialog, opens the login screen and empties the access
 * token. A fresh launcher built afterwards stays on the form.
 */
package lt.dalravan.tv;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.user.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Drawer Logout, confirmed, leaves the user on the login form, also on the next start. */
public class LogoutTest extends AppTest {

	@Test
	public void logoutReturnsToTheLoginForm() {
		ActivityHome home = signInAndDownload("jonas", "slaptas1").get();

		home.findViewById(R.id.button_logout).performClick();
		Dialog approval = ShadowDialog.getLatestDialog();
		// Cancelling first shows the positive path below starts from a session that still holds
		// its user.
		approval.findViewById(R.id.negative_button).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("jonas", Session.getUsername(home));

		home.findViewById(R.id.button_logout).performClick();
		approval = ShadowDialog.getLatestDialog();
		approval.findViewById(R.id.positive_button).performClick();
		assertFalse(approval.isShowing());
		ActivityLogin login = started(home, ActivityLogin.class);
		assertFalse(login.isFinishing());
		assertEquals("", Session.getAccessToken(login));

		// the next start of the launcher shows the form again
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertFalse(login.isFinishing());
		// No started activity means the emptied token no longer sends the launcher past its form.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
