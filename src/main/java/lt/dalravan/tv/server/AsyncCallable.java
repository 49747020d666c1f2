/*
 * Runs a Request's executeRequest off the main thread with AsyncTask and keeps the returned
 * object. Back on the main thread, it hands that object to the listener when the request's error
 * code is negative, and reports the error code otherwise.
 */
package lt.dalravan.tv.server;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncCallable extends AsyncTask<Void, String, String> {
	Request request;
	Context ctx;
	OnRequestListener onRequestListener;
	String accessToken;
	/**
	 * Result of executeRequest, written in doInBackground and read in onPostExecute.
	 */
	Object obj;
	
	public AsyncCallable(Context ctx, Request request, String accessToken) {
		super();
		this.ctx = ctx;
		this.accessToken = accessToken;
		this.request = request;
	}

	public AsyncCallable(Context ctx, Request request, String accessToken, OnRequestListener onRequestListener){
		super();
		this.ctx = ctx;
		this.accessToken = accessToken;
		this.request = request;
		this.onRequestListener = onRequestListener;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Requests set error to -1 on success. The initial 0 from construct(), or any non-negative
		// code, counts as failure.
		if(request.getError() < 0){
			if (onRequestListener != null)
				onRequestListener.onRequestSuccess(obj);
		} else {
			if (onRequestListener != null)
				onRequestListener.onRequestFailure(request.getError());
		}
	}

	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected String doInBackground(Void... params) {
		obj = request.executeRequest(ctx, accessToken);
		return null;
	}
	
	public void setOnRequestListener(OnRequestListener onRequestListener) {
		this.onRequestListener = onRequestListener;
	}

	public interface OnRequestListener {
		void onRequestSuccess(Object obj);

		void onRequestFailure(int errorCode);
	}
}
