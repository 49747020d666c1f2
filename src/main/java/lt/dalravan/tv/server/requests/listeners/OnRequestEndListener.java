package lt.dalravan.tv.server.requests.listeners;

import lt.dalravan.tv.server.requests.requests.ModelRequest;

/**
 * Called on the worker thread after one request has been sent.
 */
public interface OnRequestEndListener {
	/**
	 * Runs off the main thread, so it must not touch views. index is the request's position in the
	 * queue's array.
	 */
	void onEndSingle(ModelRequest request, int index);
}
