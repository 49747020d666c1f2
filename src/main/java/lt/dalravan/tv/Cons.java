package lt.dalravan.tv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server links and the languages the app offers.
 */
public final class Cons {

	/** Address of the server every link is built from; the one setting a run may change. */
	public static String SERVER = "https://localhost:8443";

	/** UI languages, the same form as the "lang" pref; index 0 is the default. */
	public static final String[] LANGUAGES = {"en", "lt"};
	/** Names shown in the language chooser, by the index of LANGUAGES. */
	public static final String[] LANGUAGE_LIST = {"English", "Lietuvi\u0173"};
	/** Locales sent to the server as the settings lang, by the index of LANGUAGES. */
	public static final String[] LANGUAGE_LOCALES = {"en_US", "lt_LT"};
	/** Preferred audio track languages, by the index of LANGUAGES. */
	public static final String[] LANGUAGES_FOR_PLAYBACK = {"eng", "lit"};

	private Cons() {
	}

	private static String getUserLink(String username, String path) {
		String user;
		try {
			// Form encoding: a space becomes "+" and "/" becomes "%2F", so a user name stays one
			// path segment. UTF-8 is always supported, so the catch is never reached.
			user = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			user = username;
		}
		// SERVER is read on every call, so a changed address applies to links built after the
		// change. Example: "a@b" gives SERVER + "/api/users/a%40b/info".
		return SERVER + "/api/users/" + user + "/" + path;
	}

	/** Token link for the password and refresh_token grants. */
	public static String getTokenLink() {
		return SERVER + "/api/oauth/token";
	}

	public static String getUserInfoLink(String username) {
		return getUserLink(username, "info");
	}

	public static String getSettingsLink(String username) {
		return getUserLink(username, "settings");
	}

	/** The caller appends "/" and the language. */
	public static String getGenresLink(String username) {
		return getUserLink(username, "genres");
	}

	/** The caller appends "/" and the language. */
	public static String getChannelsLink(String username) {
		return getUserLink(username, "channels");
	}

	/** The caller appends "/" and the language. */
	public static String getTvShowsLink(String username) {
		return getUserLink(username, "tvshows");
	}

	public static String getRecommendedLink(String username) {
		return getUserLink(username, "recommended");
	}

	/** The caller appends "/{ids}/from/{day}/to/{day}". */
	public static String getEpgridLink(String username) {
		return getUserLink(username, "epggrid");
	}

	/** Ends with "/": the caller appends "{channel}/from/{time}/to/{time}". */
	public static String getEpgArchive(String username) {
		// This is the only link with a trailing "/"; the caller must not add another.
		return getUserLink(username, "epgarchive/");
	}

	public static String getUserSetInfoLink(String username) {
		return getUserLink(username, "setinfo");
	}

	public static String getStatisticsLink(String username) {
		return getUserLink(username, "statistics");
	}
}
