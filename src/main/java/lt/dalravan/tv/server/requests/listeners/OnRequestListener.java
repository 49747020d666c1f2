package lt.dalravan.tv.server.requests.listeners;

import lt.dalravan.tv.server.requests.requests.ModelRequest;

/**
 * Called on the main thread when ModelRequest.execute ends; each request holds its handled
 * response.
 */
public interface OnRequestListener {
	/**
	 * result[i] is request[i]'s handled response, in the same order. success is false when the
	 * last request reached failed.
	 */
	void ended(boolean success, ModelRequest[] request, Object[] result);
}
