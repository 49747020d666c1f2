/*
 * Launches the activity the package's launch intent names under Robolectric and photographs its
 * window, then optionally signs in through that screen and follows the chain of started activities
 * by hand, since Robolectric only records them. After sign-in it waits on the static
 * ActivityHome.dataget flag and then on the row pictures before the second photograph, so each
 * step relies on the previous one having finished. AppTest resets that flag before each test.
 */
package lt.dalravan.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lt.dalravan.tv.gui.ActivityHome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: launches the activity the manifest marks
 * MAIN/LAUNCHER, as Android would, and saves the screen it shows to target/app-start.png. With
 * -Dlogin=... -Dpassword=... it signs in through that form and saves the screen it reaches to
 * target/app-signed-in.png, once the pictures of the rows it shows have been downloaded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, so the decor view
		// has a size and can be drawn.
		final Activity login = Robolectric.buildActivity(cls, launcher).setup().get();
		screenshot(login, "target/app-start.png");

		// Without -Dlogin the run ends after the first picture. If -Dlogin is given without
		// -Dpassword, the password is "".
		String user = System.getProperty("login");
		if (user == null)
			return;
		((EditText) login.findViewById(R.id.editTextUserInput)).setText(user);
		((EditText) login.findViewById(R.id.editTextPasswordInput)).setText(System.getProperty("password", ""));
		// The sign-in form is submitted through the view with id distance_circle. If the login
		// screen never finishes, for example after a refused sign-in, waitFor fails after 30 s.
		login.findViewById(R.id.distance_circle).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return login.isFinishing(); }
		});
		// The started intent is only recorded, so Home is built from it here.
		Activity home = Robolectric.buildActivity(ActivityHome.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ActivityHome.dataget; }
		});
		// If Home started another screen, that screen is built and photographed instead. Otherwise
		// Home itself is photographed.
		Intent next = shadowOf(home).getNextStartedActivity();
		if (next != null)
			home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		picturesShown(home);
		screenshot(home, "target/app-signed-in.png");
	}

	/** Waits until each image view in the list or grid rows the screen shows has its picture; fails after 30 s. */
	private static void picturesShown(Activity activity) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			List<ImageView> pictures = rowPictures(activity.getWindow().getDecorView(), false, new ArrayList<ImageView>());
			int missing = 0;
			for (ImageView picture : pictures)
				if (picture.getDrawable() == null)
					missing++;
			// An empty list keeps the loop waiting, so a screen with no rows fails after 30 s.
			if (!pictures.isEmpty() && missing == 0)
				return;
			// The failure message counts what is still missing, for example "3 of the 12 pictures
			// of the rows ActivityHome shows ...".
			assertTrue(missing + " of the " + pictures.size() + " pictures of the rows " + activity.getClass().getSimpleName()
					+ " shows not downloaded after 30 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * The search is depth-first. inRow turns true below the first AdapterView and stays true for
	 * every descendant, so only images inside list or grid rows are collected, and only visible
	 * ones. The same list is filled and returned.
	 */
	private static List<ImageView> rowPictures(View view, boolean inRow, List<ImageView> pictures) {
		if (inRow && view instanceof ImageView && view.isShown())
			pictures.add((ImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				rowPictures(((ViewGroup) view).getChildAt(i), inRow || view instanceof AdapterView, pictures);
		return pictures;
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		// A callable that is already true makes waitFor idle the main looper exactly once, which
		// runs pending layout and posted work before drawing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return true; }
		});
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen of " + activity.getClass().getSimpleName() + " saved to " + file);
	}
}
