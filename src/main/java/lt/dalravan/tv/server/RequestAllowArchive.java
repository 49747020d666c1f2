/*
 * Posts the archive flag as aflag=1 or aflag=0 to the current user's info link and turns the reply
 * into an error code: -1 for success, otherwise a failure code.
 */
package lt.dalravan.tv.server;

import android.content.Context;

import lt.dalravan.tv.Cons;
import lt.dalravan.tv.user.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAllowArchive extends Request {

	boolean allowArchive;
	Context ctx;

	public RequestAllowArchive(boolean allow, Context ctx) {
		super.construct();
		allowArchive = allow;
		this.ctx = ctx;
	}

	@Override
	public String getLink() {
		return Cons.getUserSetInfoLink(Session.getUsername(ctx));
	}

	@Override
	public String getArguments() {
		return "aflag="+(allowArchive ? "1":"0");
	}

	@Override
	public boolean isTokenNeeded() {
		return true;
	}

	@Override
	public Object executeRequest(Context ctx, String accessToken) {
		response = HttpRequestUtils.postToServerArguments(ctx,
				getLink(), accessToken, getArguments());
		if (!response.isCompleted()) {
			// A non-2xx status becomes the error itself, so a 401 or 403 reaches RequestExecutor
			// unchanged.
			error = response.getResponseCode();
		}else{
			try {
				JSONObject json = new JSONObject(response.getResponse());
				// A missing success key or an unparsable body throws and falls into the catch. Any
				// value other than "true" gives error 4.
				if(json.getString("success").equals("true")){
					error = -1;
				}else{
					error = 4;
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					error = lt.dalravan.tv.ErrorDecoder.parseJsonsError(new JSONObject(response.getResponse()));
				} catch (JSONException e1) {
					e1.printStackTrace();
					error = 12;
				}
			}
		}
		// The flag is returned whatever happened; AsyncCallable passes it on only when error is
		// negative.
		return allowArchive ? "1":"0";
	}

	@Override
	public int getError() {
		return error;
	}

	@Override
	public int getRequestType() {
		return Request.HTTP_POST;
	}

	@Override
	public ObjHttpResponse getHttpResponse() {
		return response;
	}

}
