package lt.dalravan.tv.server;

/**
 * Result of a HttpRequestUtils call: completed is true for a 2xx status, response is the body,
 * responseCode the HTTP status and exception a local code (0 none, 4 failure, 8 timeout).
 */
public class ObjHttpResponse {

	private boolean completed;
	private String response;
	private int responseCode;
	private int exception;

	public ObjHttpResponse(boolean completed, String response, int responseCode, int exception) {
		this.completed = completed;
		this.response = response;
		this.responseCode = responseCode;
		this.exception = exception;
	}

	/**
	 * False for any non-2xx status, even when a body came back.
	 */
	public boolean isCompleted() {
		return completed;
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * A local code, not an HTTP status; 0 when a reply came.
	 */
	public int getException() {
		return exception;
	}
}
