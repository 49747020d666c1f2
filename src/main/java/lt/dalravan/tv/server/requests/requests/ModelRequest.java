package lt.dalravan.tv.server.requests.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import lt.dalravan.tv.server.requests.HttpRequester;
import lt.dalravan.tv.server.requests.ModelRequestResponse;
import lt.dalravan.tv.server.requests.listeners.OnRequestListener;
import lt.dalravan.tv.server.requests.listeners.OnRequestsEndListener;
import lt.dalravan.tv.server.requests.threading.AsyncRequestQueueExecutor;

/**
 * A request sent through HttpRequester; subclasses give the link, method, body and headers, and
 * read the reply in handleResponse.
 */
public abstract class ModelRequest {

	protected Context ctx;
	/**
	 * Headers belong to the instance and are sent on every execute.
	 */
	private Map<String, String> headers = new HashMap<>();
	/**
	 * Null until a request has been sent and handled.
	 */
	private ModelRequestResponse response;

	protected ModelRequest(Context ctx) {
		this.ctx = ctx;
	}

	public abstract boolean isTokenRequired();

	public abstract String getLink();

	/** One of HttpRequester.HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_DELETE. */
	public abstract String getRequestMethod();

	/** The body to send, or null for none. */
	public abstract String getPostObject();

	/**
	 * Reads the reply and returns the response that decides success: a 2xx code on success.
	 */
	public abstract ModelRequestResponse handleResponse(ModelRequestResponse response);

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeadersList() {
		return headers;
	}

	public void setResponse(ModelRequestResponse response) {
		this.response = response;
	}

	public ModelRequestResponse getResponse() {
		return response;
	}

	/**
	 * Sends the request on a new thread, sets the handled response on it and calls the listener on
	 * the main thread. Can be called again on the same request.
	 */
	public void execute(final OnRequestListener listener) {
		// Made on the main looper, so the listener runs on the main thread whatever thread calls
		// execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		// A queue of just this request. Each call makes its own executor, which is why execute can
		// be repeated.
		AsyncRequestQueueExecutor executor = new AsyncRequestQueueExecutor(new HttpRequester(),
				new ModelRequest[]{this}, ctx, true);
		executor.setListener(new OnRequestsEndListener() {
			@Override
			public void onEndSingle(ModelRequest request, int index) {
				// handleResponse runs on the worker thread, so it may write prefs or the database;
				// the raw response is replaced by the handled one.
				request.setResponse(request.handleResponse(request.getResponse()));
			}

			@Override
			public void onRequestEnd(final ModelRequest[] requests, final int[] success, final int lastIndex) {
				// Results are collected on the worker before posting, so the listener gets them in
				// request order.
				final Object[] results = new Object[requests.length];
				for (int i = 0; i < requests.length; i++) {
					results[i] = requests[i].getResponse();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Success means the request the queue ended on has state 2.
						listener.ended(success[lastIndex] == 2, requests, results);
					}
				});
			}
		});
		// Returns at once; the result arrives only through the listener.
		executor.start();
	}
}
