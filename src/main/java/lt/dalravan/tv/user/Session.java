/*
 * Static accessors for the login tokens and username kept in the "setttings_pref"
 * SharedPreferences file, the same file the login download task reads and writes; missing strings
 * come back empty.
 */
package lt.dalravan.tv.user;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

	public static final String ACCESS_TOKEN_PREF = "access_token";
	public static final String EXPIRES_IN_PREF = "expires_in";
	public static final String REFRESHED_AT_PREF = "refreshed_at";
	public static final String REFRESH_TOKEN_PREF = "refresh_token";
	public static final String USERNAME_PREF = "username";

	public static String getAccessToken(Context ctx) {
		return ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString(ACCESS_TOKEN_PREF, "");
	}

	public static String getUsername(Context ctx) {
		return ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString(USERNAME_PREF, "");
	}

	public static String getRefreshToken(Context ctx) {
		return ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).getString(REFRESH_TOKEN_PREF, "");
	}

	public static boolean isTokenExpired(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		int expiresIn = settings.getInt(EXPIRES_IN_PREF, 2000);
		Long refreshed = settings.getLong(REFRESHED_AT_PREF, 0);
		Long now = System.currentTimeMillis();
		// expiresIn is in seconds and refreshed in milliseconds, so refreshed 1,000,000 with
		// expiresIn 2000 expires after 3,000,000. With nothing stored, refreshed 0 makes any
		// current clock count as expired.
		return now > refreshed + expiresIn * 1000;
	}

}
