package lt.dalravan.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lt.dalravan.tv.gui.ActivityHome;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.server.SecureImageDownloader;
import lt.dalravan.tv.user.Session;

/**
 * Helpers shared by the whole app: dates, screen sizes, locale, network, toasts, the image loader
 * and the way back to the login screen.
 */
public final class BaseMethods {

	/**
	 * 24 h in ms, 86 400 000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private BaseMethods() {
	}

	/*----------------------------DATES---------------------------*/

	/** Formats in the device time zone; a new formatter per call, as callers run on many threads. */
	public static String getDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String getDateGMT(long millis, String pattern) {
		// Same as getDate, but in GMT, so a value from getTimeStampOfDayBegin prints as 00:00.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	/** Today plus days, in the device time zone. */
	public static String getDatePlus(int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Adding crosses month and year ends, and a negative count goes back; the time of day is
		// kept.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return getDate(calendar.getTimeInMillis(), pattern);
	}

	/** Parses in the device time zone; throws for "", "null" or anything else unparseable. */
	public static long getTimeStampFromDate(String date, String pattern) throws ParseException {
		// The parse may stop before the end of the text, so trailing characters after a match are
		// not an error.
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}

	/**
	 * Midnight UTC of the day holding millis: the callers add 6 h and take away
	 * getTimeZoneOffset() to reach local 06:00, and request archives "from midnight" in GMT.
	 */
	public static long getTimeStampOfDayBegin(long millis) {
		// Example: 1 000 000 000 000 loses its remainder of 6 400 000 and gives 999 993 600 000.
		// For negative millis the remainder is negative, so the result is later than millis.
		return millis - millis % DAY;
	}

	/** Current offset of the device time zone from UTC, in ms. */
	public static long getTimeZoneOffset() {
		// Uses the offset in force now, daylight saving included, even when the day being worked
		// on has another offset.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}

	public static boolean isUpdateNeeded(long now, long lastUpdate, long interval) {
		// Strictly greater: a gap equal to interval is not yet due, and a negative gap never is.
		return now - lastUpdate > interval;
	}

	/*----------------------------SCREEN---------------------------*/

	public static boolean isTablet(Context ctx) {
		// The mask keeps only the size bits; large and xlarge screens both count as tablets.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Width in pixels for the current orientation. */
	public static int getDisplayWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int pxToDp(int px, Context ctx) {
		// At density 2.0, 300 px gives 150 dp; the result is rounded, not truncated.
		return Math.round(px / ctx.getResources().getDisplayMetrics().density);
	}

	public static int dpToPx(int dp, Context ctx) {
		return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
	}

	public static String getTitle(String title) {
		return title == null ? "" : title;
	}

	/*----------------------------LOCALE---------------------------*/

	public static String getLocale() {
		// Follows the JVM default locale, which setLocale below does not change.
		return Locale.getDefault().getLanguage();
	}

	/** The language ctx's own resources show: a screen starts in the device's, until it applies another. */
	public static String getLocale(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getLanguage();
	}

	public static void setLocale(Context ctx, String lang) {
		Resources res = ctx.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		// Only ctx's resources get the new language; text already shown keeps its old language
		// until the views are made again.
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	/*----------------------------APP---------------------------*/

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info means there is no active network.
		return info != null && info.isConnected();
	}

	public static void makeTextLong(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Logout and every error redirect: clears the stored login and opens the login form, which
	 * shows the message for errorCode when it is above 0.
	 */
	public static void callLoginActivity(Context ctx, int errorCode) {
		// The file name "setttings_pref" must match the one LoginRequest and RequestAccessToken
		// write to. commit writes before returning, so the login screen reads the cleared values.
		ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).edit()
				.remove("userName")
				.remove(Session.USERNAME_PREF)
				.remove(Session.ACCESS_TOKEN_PREF)
				.remove(Session.REFRESH_TOKEN_PREF)
				.remove(Session.EXPIRES_IN_PREF)
				.remove(Session.REFRESHED_AT_PREF)
				.commit();
		// The next login downloads the data again.
		ActivityHome.dataget = false;

		Intent intent = new Intent(ctx, ActivityLogin.class);
		// NEW_TASK lets a context that is not an Activity start it. CLEAR_TASK, from Honeycomb on,
		// empties the back stack, so Back cannot return to a signed-in screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("error", errorCode);
		ctx.startActivity(intent);
		// Only an Activity can be finished; any other context just starts the login screen.
		if (ctx instanceof Activity)
			((Activity) ctx).finish();
	}

	/**
	 * Called first on every screen; the image loader keeps its first configuration, so the https
	 * downloader is installed here.
	 */
	public static void InitImageLoader(Context ctx) {
		// The application context is used so the loader does not keep the first screen alive.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx.getApplicationContext())
					.imageDownloader(new SecureImageDownloader(ctx.getApplicationContext()))
					.build();
			ImageLoader.getInstance().init(config);
		}
	}
}
