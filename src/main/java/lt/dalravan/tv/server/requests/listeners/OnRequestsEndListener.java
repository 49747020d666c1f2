package lt.dalravan.tv.server.requests.listeners;

import lt.dalravan.tv.server.requests.requests.ModelRequest;

/**
 * Called on the worker thread after each request of a queue and once when the queue ends;
 * success[i] is 0 (not reached), 1 (failed) or 2 (succeeded).
 */
public interface OnRequestsEndListener extends OnRequestEndListener {
	/**
	 * lastIndex is the request the queue ended on.
	 */
	void onRequestEnd(ModelRequest[] requests, int[] success, int lastIndex);
}
