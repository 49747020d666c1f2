package lt.dalravan.tv.server.requests;

/**
 * Result of a ModelRequest: completed is true when a reply was received (any status), response is
 * its body and responseCode the HTTP status, or an ErrorDecoder code when no reply came.
 */
public class ModelRequestResponse {

	private boolean completed;
	private String response;
	private int responseCode;

	public ModelRequestResponse(boolean completed, String response, int responseCode) {
		this.completed = completed;
		this.response = response;
		this.responseCode = responseCode;
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * True for a received reply with a 2xx status.
	 */
	public boolean isSuccess() {
		// A reply that came with a non-2xx status, such as 401, is completed but not a success.
		return completed && ErrorDecoder.isRequestCompleted(responseCode);
	}
}
