package lt.dalravan.tv.server.requests.requests;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lt.dalravan.tv.Cons;
import lt.dalravan.tv.server.requests.HttpRequester;
import lt.dalravan.tv.server.requests.ModelRequestResponse;
import lt.dalravan.tv.user.Session;

/**
 * Gets a new access token for the stored refresh token and stores it in the Session prefs.
 */
public class RequestAccessToken extends ModelRequest {

	public RequestAccessToken(Context ctx) {
		super(ctx);
		// The token endpoint takes a form body, which matches the format of getPostObject.
		putHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	@Override
	public boolean isTokenRequired() {
		// Sent without an access token, since this is how one is got.
		return false;
	}

	@Override
	public String getLink() {
		return Cons.getTokenLink();
	}

	@Override
	public String getRequestMethod() {
		return HttpRequester.HTTP_POST;
	}

	/**
	 * The refresh token is read when the request is sent, as one instance may be sent many times.
	 */
	@Override
	public String getPostObject() {
		return "grant_type=refresh_token&refresh_token=" + encode(Session.getRefreshToken(ctx));
	}

	/**
	 * A 2xx token reply is stored and returned as is. A JSON error reply comes back with the code
	 * lt.dalravan.tv.ErrorDecoder gives it; a reply without JSON keeps its code.
	 */
	@Override
	public ModelRequestResponse handleResponse(ModelRequestResponse response) {
		JSONObject json = null;
		try {
			// A body that is not JSON throws here and goes to the catch.
			json = new JSONObject(response.getResponse());
			if (response.isSuccess()) {
				SharedPreferences.Editor editor = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).edit();
				// If access_token or expires_in is missing, this throws before commit. The prefs
				// stay unchanged and the reply ends as a failure below.
				editor.putString(Session.ACCESS_TOKEN_PREF, json.getString("access_token"));
				editor.putInt(Session.EXPIRES_IN_PREF, json.getInt("expires_in"));
				// The time the token was stored, kept next to expires_in.
				editor.putLong(Session.REFRESHED_AT_PREF, System.currentTimeMillis());
				// When the reply has no new refresh token, the stored one is kept.
				if (json.has("refresh_token"))
					editor.putString(Session.REFRESH_TOKEN_PREF, json.getString("refresh_token"));
				editor.commit();
				return response;
			}
		} catch (JSONException e) {
			// An error body that is not JSON returns with its HTTP code.
			if (!response.isSuccess())
				return response;
		}
		// Reached by a JSON error reply or a 2xx reply that could not be used. json is null when a
		// 2xx body was not JSON.
		return new ModelRequestResponse(false, response.getResponse(),
				lt.dalravan.tv.ErrorDecoder.parseJsonsError(json));
	}

	protected static String encode(String value) {
		try {
			// Form encoding, with a space as "+", as the form content type expects.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
