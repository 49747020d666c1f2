/*
 * Runs an array of ModelRequests one after another on one background thread, storing each response
 * on its request and an outcome in a parallel array. The listener hears about each request as it
 * ends and once more after the loop, and with strictLine the run stops at the first failed
 * response.
 */
package lt.dalravan.tv.server.requests.threading;

import android.content.Context;

import java.util.Arrays;

import lt.dalravan.tv.server.requests.HttpRequester;
import lt.dalravan.tv.server.requests.ModelRequestResponse;
import lt.dalravan.tv.server.requests.listeners.OnRequestsEndListener;
import lt.dalravan.tv.server.requests.requests.ModelRequest;

public class AsyncRequestQueueExecutor extends Thread {

	private HttpRequester requester;
	private ModelRequest current;
	private ModelRequest[] request;

	/**
	 * Outcome per request, same length as the array: 0 for not reached or no response, 1 for a
	 * failed response, 2 for success.
	 */
	private int[] success;

	private Context ctx;
	private boolean strictLine;

	private OnRequestsEndListener listener;
	private int currentIndex;

	public AsyncRequestQueueExecutor(HttpRequester requester, ModelRequest[] request, Context ctx, boolean strictLine) {
		this.requester = requester;
		success = new int[request.length];
		Arrays.fill(success, 0);
		this.request = request;
		this.ctx = ctx;
		this.strictLine = strictLine;

	}

	public void setListener(OnRequestsEndListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();
		for (int i = 0; i < request.length; i++) {
			current = request[i];
			currentIndex = i;
			ModelRequestResponse response = requester.executeRequest(current, ctx);
			request[i] = current;
			request[i].setResponse(response);
			if (listener != null) {
				listener.onEndSingle(request[i], currentIndex);
			}
			if (request[i].getResponse() != null) {
				if (!request[i].getResponse().isSuccess()){

					success[i] = 1;
					if (strictLine) {
						break;
					}
			    }
				else
				success[i] = 2;
			}
		}

		// With strictLine, requests a, b, c where b fails give success {2,1,0} and currentIndex 1;
		// otherwise currentIndex ends at the last index, or 0 for an empty array.
		if (listener != null) {
			listener.onRequestEnd(request, success, currentIndex);
		}

	}
}
