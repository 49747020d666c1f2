/*
 * Signs in through the launcher's form on a default and a large screen, telling them apart by the
 * type of the login view. An empty submit shows the fields-not-filled text at once. A wrong
 * password is waited on until a different error text replaces that one. The right password
 * finishes the login screen, stores the user name and starts Home.
 */
package lt.dalravan.tv;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.user.Session;

import static org.junit.Assert.assertEquals;

/** Sign in on the launcher screen. */
public class LoginTest extends AppTest {

	@Test
	public void signsInThroughTheForm() {
		signInThroughForm(false);
	}

	@Test
	@Config(qualifiers = "large")
	public void signsInThroughTheTabletForm() {
		signInThroughForm(true);
	}

	private void signInThroughForm(boolean tablet) {
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// On a large screen the login view is an ImageButton; on the default screen it is not.
		assertEquals(tablet, login.findViewById(R.id.login) instanceof ImageButton);
		final TextView error = (TextView) login.findViewById(R.id.errorMessage);

		login.findViewById(R.id.distance_circle).performClick();
		assertEquals(login.getString(R.string.fields_not_filled), error.getText().toString());

		((EditText) login.findViewById(R.id.editTextUserInput)).setText("jonas");
		((EditText) login.findViewById(R.id.editTextPasswordInput)).setText("wrong");
		login.findViewById(R.id.distance_circle).performClick();
		// The sign-in reply comes later, so the wait needs text that differs from the earlier
		// fields-not-filled message.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return error.getText().length() > 0
					&& !error.getText().toString().equals(login.getString(R.string.fields_not_filled)); }
		});
		assertEquals(login.getString(R.string.error_title_invalid_grant), error.getText().toString());

		((EditText) login.findViewById(R.id.editTextPasswordInput)).setText("slaptas1");
		login.findViewById(R.id.distance_circle).performClick();
		// Success shows only as the login screen finishing, not as any text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return login.isFinishing(); }
		});
		assertEquals("jonas", Session.getUsername(login));
		// Home's start-up download runs on; it ends here, not in the next test's set-up
		ActivityHome.dataget = false;
		started(login, ActivityHome.class);
		downloaded();
	}
}
