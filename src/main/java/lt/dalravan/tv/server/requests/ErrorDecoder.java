/*
 * Holds the numeric codes used to describe request results, so the fields have to be read by
 * section. The 0–6 codes describe local exceptions, the 200–500 codes mirror HTTP statuses and
 * 5001 is an application code. Codes from different sections can share a value, as EXCEPTION_EMPTY
 * and RESPONSE_EMPTY both do with 0.
 */
package lt.dalravan.tv.server.requests;

public class ErrorDecoder {
	public static final int EXCEPTION_EMPTY = 0;
	//HttpRequest processing errors
	public static final int EXCEPTION_IO = 1;
	public static final int EXCEPTION_TIMEOUT = 2;
	public static final int EXCEPTION_SOCKET_TIMEOUT = 3;
	public static final int EXCEPTION_CLIENT_PROTOCOL = 4;
	public static final int EXCEPTION_NULL_OBJECT = 5;
	public static final int EXCEPTION_PARSE_ERRROR = 6;
	
	//HttpRequest Responce errors
	public static final int RESPONSE_EMPTY = 0;
	public static final int RESPONSE_OK = 200;
	public static final int RESPONSE_CREATED = 201;
	public static final int RESPONSE_ACCEPTED = 202;
	public static final int RESPONSE_BAD_REQUEST = 400;
	public static final int RESPONSE_PAGE_NOT_FOUND = 404;
	public static final int RESPONSE_FORBIDDEN = 403;
	public static final int RESPONSE_UNAUTHORIZED = 401;
	public static final int RESPONSE_INTERNAL_ERROR = 500;
	
	//Application errors
	public static final int REQUEST_DEMO_USER = 5001;

	
	/**
	 * Only 2xx statuses count as completed, so 204 returns true while 199 or 300 return false.
	 */
	public static boolean isRequestCompleted(int responseCode){
		if (responseCode < 200 || responseCode >=300)
			return false;
		return true;
	}

	
}
