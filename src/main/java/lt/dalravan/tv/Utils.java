package lt.dalravan.tv;

/**
 * Small string helpers.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Turns a leading "http://" into "https://"; other values, null included, come back as they are.
	 */
	public static String changeHttpToHttps(String url) {
		if (url != null && url.regionMatches(true, 0, "http://", 0, 7))
			return "https://" + url.substring(7);
		return url;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getUserAgent() {
		// Falls back to "Android" when the system gives no agent.
		return System.getProperty("http.agent", "Android");
	}
}
