/*
 * Runs one ModelRequest through the HttpRequester on its own thread, then reports the request as
 * finished if a listener was set before start.
 */
package lt.dalravan.tv.server.requests.threading;

import android.content.Context;

import lt.dalravan.tv.server.requests.HttpRequester;
import lt.dalravan.tv.server.requests.listeners.OnRequestEndListener;
import lt.dalravan.tv.server.requests.requests.ModelRequest;

public class AsyncRequestExecutor extends Thread {

	private HttpRequester requester;
	private ModelRequest request;
	private Context ctx;
	private OnRequestEndListener listener;

	public AsyncRequestExecutor(HttpRequester requester, ModelRequest request, Context ctx) {
		this.requester = requester;
		this.request = request;
		this.ctx = ctx;
	}

	public void setListener(OnRequestEndListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();

		requester.executeRequest(request, ctx);

		if (listener != null) {
			// The index is 0 because only one request runs here, and the listener is called on
			// this worker thread, not the UI thread.
			listener.onEndSingle(request, 0);
		}

	}
}
