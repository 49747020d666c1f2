package lt.dalravan.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityHome;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: launches the activity the manifest marks
 * MAIN/LAUNCHER, as Android would, and saves the screen it shows to target/app-start.png. With
 * -Dlogin=... -Dpassword=... it signs in through that form and saves the screen it reaches to
 * target/app-signed-in.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity login = Robolectric.buildActivity(cls, launcher).setup().get();
		screenshot(login, "target/app-start.png");

		String user = System.getProperty("login");
		if (user == null)
			return;
		((EditText) login.findViewById(R.id.editTextUserInput)).setText(user);
		((EditText) login.findViewById(R.id.editTextPasswordInput)).setText(System.getProperty("password", ""));
		login.findViewById(R.id.distance_circle).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return login.isFinishing(); }
		});
		Activity home = Robolectric.buildActivity(ActivityHome.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ActivityHome.dataget; }
		});
		Intent next = shadowOf(home).getNextStartedActivity();
		if (next != null)
			home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		screenshot(home, "target/app-signed-in.png");
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return true; }
		});
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen of " + activity.getClass().getSimpleName() + " saved to " + file);
	}
}
