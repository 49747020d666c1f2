/*
 * Names the HTTP status codes used with the server and the zero used when no status or exception
 * code applies. isRequestCompleted accepts only the 2xx range.
 */
package lt.dalravan.tv.server;

public class ErrorDecoder {
	public static final int EXCEPTION_EMPTY = 0;
	
	public static final int RESPONSE_EMPTY = 0;
	public static final int RESPONSE_OK = 200;
	public static final int RESPONSE_CREATED = 201;
	public static final int RESPONSE_ACCEPTED = 202;
	public static final int RESPONSE_BAD_REQUEST = 400;
	public static final int RESPONSE_UNAUTHORIZED = 401;
	public static final int RESPONSE_FORBIDDEN = 403;
	public static final int RESPONSE_PAGE_NOT_FOUND = 404;
	public static final int RESPONSE_INTERNAL_ERROR = 500;
	
	public static boolean isRequestCompleted(int responseCode) {
		// Example: 204 gives true; 301 or 0 gives false.
		return responseCode >= 200 && responseCode < 300;
	}
}
