/*
 * Runs a Request through AsyncCallable, refreshing the access token at most once per execute()
 * call. When the stored token has expired and the request needs one, the refresh happens before
 * sending. Otherwise, a 401, 403 or code 16 failure triggers the refresh. ended() then either
 * resumes the request with the new token or reports the refresh failure to the listener.
 */
package lt.dalravan.tv.server;

import android.content.Context;
import android.os.Handler;

import lt.dalravan.tv.server.requests.requests.ModelRequest;
import lt.dalravan.tv.server.requests.requests.RequestAccessToken;
import lt.dalravan.tv.user.Session;

public class RequestExecutor implements AsyncCallable.OnRequestListener,
		lt.dalravan.tv.server.requests.listeners.OnRequestListener {

	private Handler handler;
	private Context ctx;
	private boolean triedToRefreshToken;
	private Request request;
	OnRequestListener onRequestListener;
	RequestAccessToken accessTokenRequest;
	
	public RequestExecutor(Context ctx, Request request) {
		this.ctx = ctx;
		this.request = request;
		accessTokenRequest = new RequestAccessToken(ctx);
		// Handler() binds to the constructing thread's Looper, so the executor must be built on a
		// Looper thread, and ended() runs its work there.
		handler = new Handler();
	}

	public void execute() {
		triedToRefreshToken = false;
		if (Session.isTokenExpired(ctx) && request.isTokenNeeded()) {
			// This is the one refresh of this run.
			triedToRefreshToken = true;
			accessTokenRequest.execute(this);
		} else {
			executeAsync();
		}
	}

	private void executeAsync() {
		String accessToken = Session.getAccessToken(ctx);
		// Requests that need no token get null instead of the stored token.
		new AsyncCallable(ctx, request, !request.isTokenNeeded() ? null
				: accessToken, this).execute();
	}
	
	public void setOnRequestListener(OnRequestListener onRequestListener) {
		this.onRequestListener = onRequestListener;
	}

	@Override
	public void onRequestSuccess(Object obj) {
		try {
			if (onRequestListener != null) {
				onRequestListener.onRequestSuccess(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailure(int errorCode) {
		try {
			// 16: token not accepted by the server
			if ((errorCode == ErrorDecoder.RESPONSE_UNAUTHORIZED
					|| errorCode == ErrorDecoder.RESPONSE_FORBIDDEN
					|| errorCode == 16)
					&& !triedToRefreshToken) {
				// On success, ended() reruns the request with the new token.
				accessTokenRequest.execute(this);
				triedToRefreshToken = true;
			} else {
				if (onRequestListener != null) {
					onRequestListener.onRequestFailure(errorCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ended(final boolean success, final ModelRequest[] request,
			final Object[] obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					executeAsync();
				} else {
					// Only the first ModelRequest's response code is reported.
					int code = request[0].getResponse().getResponseCode();
					try {
						if (onRequestListener != null) {
							onRequestListener.onTokenRefreshFailure(code);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public interface OnRequestListener {
		void onRequestSuccess(Object obj);
		
		void onRequestFailure(int errorCode);

		void onTokenRefreshFailure(int errorCode);
	}
}
